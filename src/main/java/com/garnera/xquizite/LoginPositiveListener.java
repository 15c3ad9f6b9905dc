/*
 * OK button of the stats login prompt: marks the login as fresh and makes the activity the login
 * listener before the permission request is posted to the UI thread.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class LoginPositiveListener implements DialogInterface.OnClickListener {
    final ThemeStatsClickListener parent;

    LoginPositiveListener(ThemeStatsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        parent.parent.activity.freshLogin=true;
        parent.parent.activity.facebookManager.setLoginListener(parent.parent.activity);
        parent.parent.activity.runOnUiThread(new RequestPublicProfilePermissionTask(this));
    }
}
