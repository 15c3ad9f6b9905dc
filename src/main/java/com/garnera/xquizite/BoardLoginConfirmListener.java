/*
 * Dialog button listener that saves the hide-popup choice when checked, registers the activity as
 * login listener, then posts a login request to the UI thread; registering first lets the activity
 * receive the login result.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;
import android.widget.CheckBox;

class BoardLoginConfirmListener implements DialogInterface.OnClickListener{
	final BoardActivity activity;
	final CheckBox checkBox;
	
	//Class constructor
	BoardLoginConfirmListener(BoardActivity activity, CheckBox checkBox){
		this.activity=activity;
		this.checkBox=checkBox;
	}
	
	//Implemented button click listener method
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if(checkBox.isChecked())
			activity.session.setFbPopupHidden(true);
		
		activity.facebookManager.setLoginListener(activity);
		activity.runOnUiThread(new PublicProfilePermissionRequest(this));	
	}

}
