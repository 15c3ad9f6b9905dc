/*
 * Handles the claim button of the achievement popup: closes the dialog held on the activity, then
 * starts Play Games sign-in.
 */
package com.garnera.xquizite;

import android.view.View;

class AchievementClaimListener implements View.OnClickListener {
    final ShowAchievementPopupTask parent;

    AchievementClaimListener(ShowAchievementPopupTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.dialog.dismiss();
        parent.activity.gamesSignIn.signIn();
    }
}
