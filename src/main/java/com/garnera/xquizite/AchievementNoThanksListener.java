/*
 * Declines the achievement popup: clears the pending achievement and closes the dialog.
 */
package com.garnera.xquizite;

import android.view.View;

class AchievementNoThanksListener implements View.OnClickListener {
    final ShowAchievementPopupTask parent;

    AchievementNoThanksListener(ShowAchievementPopupTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Requires pendingAchievementId to be set. Declining the first-theme achievement marks its
        // message shown, so ThemeListBuilder's final check will not open the popup again.
        if (parent.activity.pendingAchievementId.equals(parent.activity.getString(R.string.achievement_first_theme_completed)))
            parent.activity.session.setFirstThemeMessageShown(true);

        parent.activity.pendingAchievementId = null;
        parent.activity.dialog.dismiss();
    }
}
