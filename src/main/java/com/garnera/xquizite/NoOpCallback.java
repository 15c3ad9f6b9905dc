/*
 * Ad load callback whose onLoaded does nothing, for loads that need no follow-up.
 */
package com.garnera.xquizite;

import com.garnera.ads.LoadCallback;

class NoOpCallback implements LoadCallback {
    final MainActivity activity;

    NoOpCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLoaded() {

    }
}
