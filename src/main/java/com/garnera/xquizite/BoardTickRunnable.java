package com.garnera.xquizite;

/**
 * Wraps applyLayout so it can be handed over as a Runnable.
 */
class BoardTickRunnable implements Runnable {
	final BoardActivity activity;
	
	BoardTickRunnable(BoardActivity activity) {
		this.activity=activity;
	}
	
	//Method to update the display components
	public void run() {
		activity.applyLayout();	
	}	
}
