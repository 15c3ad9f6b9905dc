package com.garnera.xquizite;

import com.garnera.share.LoadingDialog;

class DialogShowThread extends Thread{
	final BaseGameActivity adapter;
	
	//Class constructor
	DialogShowThread(BaseGameActivity adapter) {
		this.adapter=adapter;
	}
	
	//Method to show the loading dialog
	public void run() {
		try {
			// A dialog is created only when none is held, so repeated runs show at most one.
			if(adapter.gamesClient==null) {
				adapter.gamesClient=new LoadingDialog(adapter);
				adapter.gamesClient.show();
			}
		}catch(Exception e) {}
	}
}
