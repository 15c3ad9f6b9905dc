/*
 * Exit-dialog listener that dismisses the dialog before finishing MainActivity, so it is not left
 * attached to a finishing activity.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class MainExitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	//Class constructor
	MainExitListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		activity.finish();		
	}	
}
