package com.garnera.xquizite;

/**
 * Once started, fetchThemes runs on this thread, off the UI thread.
 */
class MainStartupThread extends Thread {
	final MainActivity activity;
	
	//Class constructor
	MainStartupThread(MainActivity activity) {
		this.activity=activity;
	}
	
	//Implemented method to fetch the themes in a separate thread
	public void run() {
		//Populate in the background thread
		activity.fetchThemes();
	}
}
