// Stand-in for Google Play services (games leaderboards) written for this project.
package com.google.android.gms.games.a;

import com.google.android.gms.common.api.Status;

/**
 * Leaderboard results.
 */
public interface a_2 {

	/** Result of submitting a score */
	interface a_3 {
		Status a();
	}
}
