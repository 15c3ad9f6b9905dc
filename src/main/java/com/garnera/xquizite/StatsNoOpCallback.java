package com.garnera.xquizite;

import com.garnera.ads.LoadCallback;

/**
 * A LoadCallback that ignores onLoaded, for callers that need no follow-up.
 */
class StatsNoOpCallback implements LoadCallback {
	final StatsActivity activity;
	
	//Class constructor
	StatsNoOpCallback(StatsActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onLoaded() {
		/*Do nothing*/
	}	
}
