/*
 * Runnable that moves from the splash screen to the main screen when run.
 */
package com.garnera.xquizite;

class SplashStartTask implements Runnable {
    final SplashActivity activity;

    SplashStartTask(SplashActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.openMainScreen();
    }
}
