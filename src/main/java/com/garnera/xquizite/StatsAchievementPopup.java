/*
 * Runnable that builds and shows the stats screen's achievement dialog from the shared popup
 * layout, scaled through the activity's helpers. The created dialog is stored in activity.dialog,
 * which both button listeners dismiss, so they depend on run having stored it before a tap.
 */
package com.garnera.xquizite;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the achievement popup with achievementIconRes as its icon. StatsPopulator must set it
 * and pendingAchievement before this runs.
 */
class StatsAchievementPopup implements Runnable {
	final StatsActivity activity;
	
	//Class constructor
	StatsAchievementPopup(StatsActivity activity) {
		this.activity=activity;
	}
	
	//Method to implement runtime actions
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.achivement_popup, null);
        RelativeLayout popUp=(RelativeLayout)dialogView.findViewById(R.id.rl_achievementPopUp);
		LinearLayout content=(LinearLayout)dialogView.findViewById(R.id.ll_content);
		ImageView icon=(ImageView)dialogView.findViewById(R.id.iv_content);
		TextView text=(TextView)dialogView.findViewById(R.id.tv_content);
		Button noThanksButton = (Button) dialogView.findViewById(R.id.btn_noThanks);
		Button claimButton = (Button) dialogView.findViewById(R.id.btn_claimIt);
		
		// The popup spans the full width with a height of scaleHeight(70), replacing the layout
		// file's own size.
		int width=RelativeLayout.LayoutParams.MATCH_PARENT;
		int height=activity.scaleHeight(70);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width, height);
		popUp.setLayoutParams(layoutParams);
		
		content.setPadding(activity.scaleWidth(15), activity.scaleHeight(10), activity.scaleWidth(15), activity.scaleHeight(10));
		// Both sides come from scaleWidth, so the icon stays square on any aspect ratio.
		icon.getLayoutParams().width=activity.scaleWidth(70);
		icon.getLayoutParams().height=activity.scaleWidth(70);
		icon.setImageResource(activity.achievementIconRes);
		text.setPadding(0, activity.scaleHeight(10), 0, 0);
		text.setTypeface(activity.storage.getFontProvider().regularFont);
		// COMPLEX_UNIT_PX makes the scaleText value a raw pixel size, with no further sp scaling.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(10));
		
		noThanksButton.setTypeface(activity.storage.getFontProvider().regularFont);
		noThanksButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(12));
		// noThanksButton gets the confirm listener, which can mark the achievement handled.
		// claimButton dismisses and connects gamesSignIn.
		noThanksButton.setOnClickListener(new StatsPopupConfirmListener(this));
		claimButton.setTypeface(activity.storage.getFontProvider().regularFont);
		claimButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(12));
		claimButton.setOnClickListener(new StatsPopupDismissListener(this));
		
		//Create and show the popup dialog box
		builder.setView(dialogView);
		// Not cancelable, so back or an outside tap cannot close it; the user must pick one of the
		// two buttons.
		builder.setCancelable(false);
		// Stored on the activity so the listeners, which hold only this popup, can reach and
		// dismiss it.
		activity.dialog=builder.create();
		activity.dialog.show();	
	}
}
