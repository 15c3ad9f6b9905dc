/*
 * Dialog button created for a SyncGamesTask. A click only dismisses the dialog and starts no
 * further work.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class SettingsSectionDismissListener implements
        DialogInterface.OnClickListener {
    final SettingsActivity.SyncGamesTask parent;

    SettingsSectionDismissListener(SettingsActivity.SyncGamesTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
