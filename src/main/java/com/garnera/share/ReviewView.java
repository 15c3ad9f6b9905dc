package com.garnera.share;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnera.facebook.FacebookManager;
import com.garnera.settings.AppConstants;
import com.garnera.xquizite.BaseGameActivity;
import com.garnera.xquizite.R;

/**
 * This class handles getting feedback from the user when 
 * the user is returning to the main activity after finishing 
 * a game played. Users answer the first prompt and select yes
 * or no based on their feedback. 
 * 
 */
public class ReviewView implements View.OnClickListener {

	//vars
	/** context */
	private BaseGameActivity activity = null;
	
	/** relative layout for review overlay */
	private RelativeLayout reviewLayout = null;
	
	/** relative layout for entire review view */
	private RelativeLayout reviewContainer = null;
	
	/** button row */
	private RelativeLayout buttonRow = null;
	
	/** review message text */
	private TextView reviewText = null;
	
	/** the no button */
	private Button notReallyButton = null;
	
	/** the yes button */
	private Button yesButton = null;
	
	private FacebookManager facebookManager = null;
	
	/** current step the user is on */
	private int step = 0;
	
	//implementation
	/** Non-default Constructor */
	public ReviewView(BaseGameActivity ctx) {
		activity = ctx;
	}
	
	/**
	 * @param initialStep = the step the review view starts on
	 * @return the inflated review view
	 */
	public View createView(int initialStep) {

		// Steps are 1 enjoying prompt, 2 compete prompt, 3 feedback offer, 4 rating offer and 5
		// invite prompt. Only steps 1 and 2 set text here; any other value keeps the layout's
		// text.
		step = initialStep;
		View reviewLayout = View.inflate(activity, R.layout.review, null); 
		
		// The local reviewLayout shadows the field. The field holds the inner rlReview overlay,
		// while the whole inflated view is returned.
		this.reviewLayout = (RelativeLayout)reviewLayout.findViewById(R.id.rlReview);
		reviewContainer = (RelativeLayout)reviewLayout.findViewById(R.id.rltvReview);
		reviewText = (TextView)reviewLayout.findViewById(R.id.tvAppReview);
		buttonRow = (RelativeLayout)reviewLayout.findViewById(R.id.rlBtn);
		notReallyButton = (Button)reviewLayout.findViewById(R.id.btn_notreally);
		yesButton = (Button)reviewLayout.findViewById(R.id.btn_yes);
		
		// initialize the UI
		reviewContainer.setPadding( 0, activity.scaleWidth(10), 0, activity.scaleWidth(5));
		// Heights also use scaleWidth, so they scale with screen width.
		buttonRow.getLayoutParams().height = activity.scaleWidth(50);
		buttonRow.setPadding(activity.scaleWidth(20), activity.scaleWidth(5), 
							 activity.scaleWidth(20), activity.scaleWidth(10));
		reviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(15));
		notReallyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(15));
		notReallyButton.getLayoutParams().height = activity.scaleWidth(30);
		notReallyButton.getLayoutParams().width = activity.scaleWidth(100);
		notReallyButton.setOnClickListener(this);
		yesButton.getLayoutParams().height = activity.scaleWidth(30);
		yesButton.getLayoutParams().width = activity.scaleWidth(100);
		yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(15));
		yesButton.setOnClickListener(this);
		
		switch (step) {
		case 1:
			reviewText.setText(R.string.enjoying_xquizite);
			break;
		case 2:
			reviewText.setText(R.string.compete_with_friends);
			break;
		default:
			break;
		}
		
		return reviewLayout;
	}
	
	/**
	 * Send a pre formatted email to via the user's email client
	 */
	protected void sendFeedbackEmail() {
		
		Intent i = new Intent(Intent.ACTION_SEND);
		// message/rfc822 narrows the chooser to apps that handle email.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[] {"feedback@support.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback) );
		activity.startActivity(Intent.createChooser(i, activity.getString(R.string.feedback)));
	}
	
	/**
	 * Hide the review view and set the user's preferences associated
	 * with the review view shown to false, so it is not shown again.
	 */
	protected void dismissReview() {

		reviewLayout.setVisibility(View.GONE);
		// Only this path disables the review. Steps 2 and 5 just hide it, so the session keeps the
		// review enabled.
		activity.session.setNoThanks(false);
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_notreally) {

			// "Not really" at step 1 moves to the feedback offer, while at steps 3 and 4 it
			// declines for good.
			switch (step) {
			case 1:
				step = 3;
				reviewText.setText(R.string.review_feedback);
				notReallyButton.setText(R.string.no_thanks);
				yesButton.setText(R.string.ok_sure);
				break;
			case 2:
				reviewLayout.setVisibility(View.GONE);
				break;
			case 3:
				dismissReview();
				break;
			case 4:
				dismissReview();
				break;
			case 5:
				reviewLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		else if (v.getId() == R.id.btn_yes) {

			// "Yes" at step 1 leads to the rating offer and at step 2 to the invite prompt. Steps
			// 3 and 4 act, then disable the review; step 5 invites, then hides it.
			switch (step) {
			case 1:
				step = 4;
				reviewText.setText(R.string.rate_on_appstore);
				yesButton.setText(R.string.ok_sure);
				notReallyButton.setText(R.string.no_thanks);
				break;
			case 2:
				step = 5;
				reviewText.setText(R.string.how_about_inviting);
				yesButton.setText(R.string.ok_sure);
				notReallyButton.setText(R.string.no_thanks);
				break;
			case 3:
				sendFeedbackEmail();
				dismissReview();
				break;
			case 4:
				openPlayStore();
				activity.trackEvent(AppConstants.ScreenType.MAIN_SCREEN.name(),
						AppConstants.ActionType.SHARE_REVIEW.name());
				dismissReview();
				break;
			case 5:
				new FacebookManager(activity, null).showInviteDialog();
				reviewLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Open the Google Play Store for rate/review
	 */
	private void openPlayStore() {
		
		try {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.garnera.xquizite"));
			// Failures such as no app handling the link are swallowed, and dismissReview still
			// runs afterwards.
			activity.startActivity(goToMarket);
		} catch (Exception e) {
			
		}
	}
}
