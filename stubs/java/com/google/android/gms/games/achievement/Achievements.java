// Stand-in for Google Play services (games achievements) written for this project.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The achievements API (Games.Achievements) and its results.
 */
public interface Achievements {

	/** Loads the achievements */
	PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

	/** Unlocks one achievement */
	PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String achievementId);

	/** Result of loading the achievements */
	interface LoadAchievementsResult {
		Status getStatus();

		Iterable<Achievement> getAchievements();
	}

	/** Result of unlocking one achievement */
	interface UpdateAchievementResult {
		Status getStatus();
	}
}
