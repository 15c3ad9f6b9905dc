/*
 * Claim-button listener for the stats achievement popup: dismisses activity.dialog, then starts
 * the games sign-in.
 */
package com.garnera.xquizite;

import android.view.View;

class StatsPopupDismissListener implements View.OnClickListener {
	final StatsAchievementPopup popup;
	
	//Class constructor
	StatsPopupDismissListener(StatsAchievementPopup popup) {
		this.popup=popup;
	}

	@Override
	public void onClick(View arg0) {
		//Dismiss the popup
		popup.activity.dialog.dismiss();
		popup.activity.gamesSignIn.signIn();	
	}	
}
