/*
 * Sizes the splash image to 150 by 200 reference units, e.g. 506 by 800 pixels on a 1080 by 1920
 * screen.
 */
package com.garnera.xquizite;

class SplashLayoutUpdater implements Runnable {
	final SplashActivity activity;

    SplashLayoutUpdater(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.splashImage.getLayoutParams().width = activity.scaleWidth(150);
        activity.splashImage.getLayoutParams().height = activity.scaleHeight(200);
    }
}
