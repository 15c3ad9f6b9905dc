package com.garnera.xquizite;

import com.garnera.callback.LoadListener;

/**
 * A LoadListener that ignores onLoaded, for callers that need no follow-up.
 */
class StatsNoOpCallback implements LoadListener {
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
