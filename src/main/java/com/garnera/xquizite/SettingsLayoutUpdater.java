/*
 * Scales the sync row of the settings screen and shows its button as on or off from the stored
 * sync state.
 */
package com.garnera.xquizite;

import android.util.TypedValue;

class SettingsLayoutUpdater implements Runnable {
    final SettingsActivity activity;

    SettingsLayoutUpdater(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.syncLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(15));
        activity.syncLabel.setTypeface(activity.storage.getFontProvider().regularFont);

        activity.syncLayout.setPadding(activity.scaleWidth(15), activity.scaleHeight(5),
                activity.scaleWidth(15), activity.scaleHeight(5));
        // Both sides use scaleWidth, which keeps the button at 2:1 whatever the screen height.
        activity.syncButton.getLayoutParams().width = activity.scaleWidth(60);
        activity.syncButton.getLayoutParams().height = activity.scaleWidth(30);


        // The background is chosen on each run, so it reflects isSyncDone at that moment.
        if (activity.session.isSyncDone()) {
            activity.syncButton.setBackgroundResource(R.drawable.settingson);
        } else {
            activity.syncButton.setBackgroundResource(R.drawable.settingsoff);
        }
    }
}
