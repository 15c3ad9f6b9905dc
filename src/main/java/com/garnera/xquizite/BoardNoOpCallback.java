package com.garnera.xquizite;

import com.garnera.ads.LoadCallback;

/**
 * A LoadCallback that ignores onLoaded, for calls that need a listener but no follow-up.
 */
class BoardNoOpCallback implements LoadCallback {
	final BoardActivity activity;
	
	//Class constructor
	BoardNoOpCallback(BoardActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onLoaded() {
		/*Do nothing*/
	}	
}
