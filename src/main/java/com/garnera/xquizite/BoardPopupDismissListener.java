/*
 * Claim-button listener for the board achievement popup: dismisses the dialog stored in
 * activity.alertDialog, then starts the games sign-in.
 */
package com.garnera.xquizite;

import android.view.View;

class BoardPopupDismissListener implements View.OnClickListener {
	final BoardAchievementPopup popup;
	
	//Class constructor
	BoardPopupDismissListener(BoardAchievementPopup popup) {
		this.popup=popup;
	}

	@Override
	public void onClick(View arg0) {
		//Dismiss the popup
		popup.activity.alertDialog.dismiss();
		popup.activity.gamesSignIn.signIn();			
	}
}
