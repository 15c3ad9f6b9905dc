// Stand-in for Google Play services (games achievements) written for this project.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Status;

public interface Achievements {

	interface UpdateAchievementResult {
		Status getStatus();
	}
}
