package com.garnera.xquizite;

class StatsImageUpdater implements Runnable {
	final StatsActivity.AvatarLoader holder;
	
	//Class constructor
	StatsImageUpdater(StatsActivity.AvatarLoader holder) {
		this.holder=holder;
	}
	
	//Method to do runtime updates to the score board
	public void run() {
		// Applies the loader's scaledBitmap. Run it on the UI thread, after scaledBitmap is set.
		holder.target.setImageBitmap(holder.scaledBitmap);	
	}
}
