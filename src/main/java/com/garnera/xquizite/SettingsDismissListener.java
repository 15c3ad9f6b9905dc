/*
 * Settings dialog button that only dismisses the dialog, leaving sync and login state as they
 * were.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class SettingsDismissListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
