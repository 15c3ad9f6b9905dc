/*
 * Runnable that sizes and styles the leaderboards screen: it applies scaled heights, widths,
 * paddings, text sizes and the regular font to the header and to the three category rows, and
 * makes the activity the click listener of each row. It reads view fields the activity has already
 * bound, so it must run after they are set, and on the UI thread because it changes views.
 */
package com.garnera.xquizite;

import android.util.TypedValue;
import android.widget.RelativeLayout;

class LeaderBoardsLayoutUpdater implements Runnable {
	final LeaderBoardsActivity activity;
	
	//Class constructor
	LeaderBoardsLayoutUpdater(LeaderBoardsActivity activity) {
		this.activity=activity;
	}
	
	//Method to update the UI components
	public void run() {
		activity.headerLayout.getLayoutParams().height=activity.scaleHeight(50);
		activity.headerLayout.setPadding(activity.scaleWidth(10), 0, activity.scaleWidth(10), 0);
		// Width and height use different scale helpers, so the back button's shape follows the
		// screen's aspect ratio.
		activity.backButton.getLayoutParams().width=activity.scaleWidth(25);
		activity.backButton.getLayoutParams().height=activity.scaleHeight(15);
		
		// The logo is square: one scaleWidth value serves as both its width and height.
		int size=activity.scaleWidth(35);
		// New params replace those from the layout, so every needed rule must be added here.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// The left margin uses the same scaleWidth(35) as the logo size, offsetting it from the
		// header's left edge.
		params.setMargins(activity.scaleWidth(35), 0, 0, 0);
		activity.logoImage.setLayoutParams(params);
		// COMPLEX_UNIT_PX takes the scaleText result as raw pixels, with no further sp scaling by
		// the TextView.
		activity.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(18));
		activity.titleText.setTypeface(activity.storage.getFontProvider().regularFont);
		
		activity.mostCorrectAnswersLayout.getLayoutParams().height=activity.scaleHeight(50);	
		activity.mostCorrectAnswersLayout.setPadding(activity.scaleWidth(10), 0, 0, 0);
		// The same activity listener serves all three rows, so the view passed to its onClick is
		// what tells the rows apart.
		activity.mostCorrectAnswersLayout.setOnClickListener(activity);
		activity.correctAnswersImage.getLayoutParams().width=activity.scaleWidth(25);
		// Row icons use scaleWidth for both sides so they stay square, unlike the back button.
		activity.correctAnswersImage.getLayoutParams().height=activity.scaleWidth(25);
		activity.correctAnswersText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(14));
		activity.correctAnswersText.setTypeface(activity.storage.getFontProvider().regularFont);
		activity.correctAnswersText.setPadding(activity.scaleWidth(10), 0, 0, 0);
		// The other two rows repeat the first row's sizes exactly; changing one row's values
		// without the others breaks their alignment.
		activity.mostThemesCompletedLayout.getLayoutParams().height=activity.scaleHeight(50);
		activity.mostThemesCompletedLayout.setPadding(activity.scaleWidth(10), 0, 0, 0);
		activity.mostThemesCompletedLayout.setOnClickListener(activity);
		activity.themesCompletedImage.getLayoutParams().width=activity.scaleWidth(25);
		activity.themesCompletedImage.getLayoutParams().height=activity.scaleWidth(25);
		activity.themesCompletedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(14));
		activity.themesCompletedText.setTypeface(activity.storage.getFontProvider().regularFont);
		activity.themesCompletedText.setPadding(activity.scaleWidth(10), 0, 0, 0);
		activity.mostQuestionsAttemptedLayout.getLayoutParams().height=activity.scaleHeight(50);
		activity.mostQuestionsAttemptedLayout.setPadding(activity.scaleWidth(10), 0, 0, 0);
		activity.mostQuestionsAttemptedLayout.setOnClickListener(activity);
		activity.questionsAttemptedImage.getLayoutParams().width=activity.scaleWidth(25);
		activity.questionsAttemptedImage.getLayoutParams().height=activity.scaleWidth(25);
		activity.questionsAttemptedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(14));
		activity.questionsAttemptedText.setTypeface(activity.storage.getFontProvider().regularFont);
		activity.questionsAttemptedText.setPadding(activity.scaleWidth(10), 0, 0, 0);
	}	
}
