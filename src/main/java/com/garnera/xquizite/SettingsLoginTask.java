/*
 * Starts a Facebook login from the settings screen that asks only for public_profile.
 */
package com.garnera.xquizite;

class SettingsLoginTask implements Runnable {
    final SettingsActivity activity;

    SettingsLoginTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.facebookManager.logIn(new String[] { "public_profile" });
    }
}
