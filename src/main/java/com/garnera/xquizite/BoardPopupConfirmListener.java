package com.garnera.xquizite;

import android.view.View;

class BoardPopupConfirmListener implements View.OnClickListener {
	final BoardAchievementPopup popup;
	
	//Class constructor
	BoardPopupConfirmListener(BoardAchievementPopup popup) {
		this.popup=popup;
	}
	
	/**
	 * The popup is dismissed before finishQuestion moves the board on.
	 */
	@Override
	public void onClick(View arg0) {
		//Dismiss the popup
		popup.activity.alertDialog.dismiss();
		
		//Finish question down
		popup.activity.finishQuestion();		
	}	
}
