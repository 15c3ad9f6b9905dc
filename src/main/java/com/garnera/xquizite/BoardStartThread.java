package com.garnera.xquizite;

/**
 * Once started, loadGames runs on this thread, off the UI thread.
 */
class BoardStartThread extends Thread {
	final BoardActivity activity;
	
	//Class constructor
	BoardStartThread(BoardActivity activity) {
		this.activity=activity;
	}
	
	//Method to execute the thread in a background thread
	public void run() {
		activity.loadGames();
	}
}
