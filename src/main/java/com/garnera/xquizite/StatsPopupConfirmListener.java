package com.garnera.xquizite;

import android.view.View;

class StatsPopupConfirmListener implements View.OnClickListener {
	final StatsAchievementPopup popup;
	
	//Class constructor
	StatsPopupConfirmListener(StatsAchievementPopup popup) {
		this.popup=popup;
	}

	@Override
	public void onClick(View arg0) {
		// Only racing ahead is marked handled. The dialog closes whatever pendingAchievement
		// holds, which must not be null.
		if(popup.activity.pendingAchievement.equals(popup.activity.getString(R.string.achievement_racing_ahead)))
			//Do not disturb the user about this on next time
			popup.activity.session.setRacingAheadShown(true);			
		  
		  //Dismiss the popup
		  popup.activity.dialog.dismiss();	
	}	
}
