/*
 * Receives the result of an achievement update and, when Play services reports success (status
 * code 0), marks the first-theme message as shown so the popup is not offered again.
 */
package com.garnera.xquizite;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

class AchievementLoadCallback implements ResultCallback<Achievements.UpdateAchievementResult> {
    final MainActivity activity;

    AchievementLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Achievements.UpdateAchievementResult result) {
        if(result.getStatus().getStatusCode() == 0)
            activity.session.setFirstThemeMessageShown(true);
    }
}
