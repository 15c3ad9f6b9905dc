/*
 * Shows a loading dialog only when the activity stores none yet, so repeated runs keep a single
 * dialog; exceptions are swallowed.
 */
package com.garnera.xquizite;

import com.garnera.share.LoadingDialog;

class DialogShowThread extends Thread{
	final BaseGameActivity activity;
	
	//Class constructor
	DialogShowThread(BaseGameActivity activity) {
		this.activity=activity;
	}
	
	//Method to show the loading dialog
	public void run() {
		try {
			if(activity.loadingDialog==null) {
				activity.loadingDialog=new LoadingDialog(activity);
				activity.loadingDialog.show();
			}
		}catch(Exception e) {}
	}
}
