package com.garnera.xquizite;

/**
 * Once started, loadGames runs on this thread, off the UI thread.
 */
class BoardPlayThread extends Thread {
	final BoardActivity activity;
	
	//Class constructor
	BoardPlayThread(BoardActivity activity) {
		this.activity=activity;
	}
	
	//Method to implement runtime actions
	public void run() {
		activity.loadGames();
	}
}
