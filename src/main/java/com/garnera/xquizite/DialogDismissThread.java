package com.garnera.xquizite;

class DialogDismissThread extends Thread{
	final BaseGameActivity activity;
	
	//Class constructor
	DialogDismissThread(BaseGameActivity activity) {
		this.activity=activity;
	}
	
	//Method to dismiss the loading dialog
	public void run() {
		try {
			if(activity.loadingDialog!=null) {
				activity.loadingDialog.dismiss();
				// Clearing the field lets the next DialogShowThread create a new dialog.
				activity.loadingDialog=null;
			}
		}catch(Exception e) {}
	}
}
