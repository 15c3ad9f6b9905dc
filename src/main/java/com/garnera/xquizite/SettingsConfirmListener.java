/*
 * Confirm button of the settings sync prompt: starts the sync on the activity, then dismisses the
 * dialog.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class SettingsConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsConfirmListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startSync();
        dialog.dismiss();
    }
}
