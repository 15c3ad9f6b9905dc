// Stand-in for Google Play services (games achievements) written for this project.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Status;

/**
 * Achievement results.
 */
public interface c {

	/** Result of loading the achievements */
	interface a_2 {
		Status a();

		Iterable<Achievement> c();
	}

	/** Result of unlocking one achievement; getStatus() gives the same status as a() */
	interface b_2 extends Achievements.UpdateAchievementResult {
		Status a();
	}
}
