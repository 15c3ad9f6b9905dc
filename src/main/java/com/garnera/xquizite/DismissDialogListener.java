/*
 * Dialog button listener that only dismisses the dialog. It serves as the Cancel button of the
 * login prompt in ThemeStatsClickListener.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ThemeStatsClickListener parent;

    DismissDialogListener(ThemeStatsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
