package com.garnera.xquizite;

class DialogDismissThread extends Thread{
	final BaseGameActivity adapter;
	
	//Class constructor
	DialogDismissThread(BaseGameActivity adapter) {
		this.adapter=adapter;
	}
	
	//Method to dismiss the loading dialog
	public void run() {
		try {
			if(adapter.gamesClient!=null) {
				adapter.gamesClient.dismiss();
				// Clearing the field lets the next DialogShowThread create a new dialog.
				adapter.gamesClient=null;
			}
		}catch(Exception e) {}
	}
}
