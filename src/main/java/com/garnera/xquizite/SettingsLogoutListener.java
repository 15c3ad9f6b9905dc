package com.garnera.xquizite;

import android.content.DialogInterface;

/**
 * Confirms logout. showLoadingDialog is posted first, and the listener is set before logOut so the
 * callback reaches the activity.
 */
class SettingsLogoutListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsLogoutListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showLoadingDialog();
        activity.facebookManager.setLogoutListener(activity);
        activity.facebookManager.logOut();

        dialog.dismiss();
    }
}
