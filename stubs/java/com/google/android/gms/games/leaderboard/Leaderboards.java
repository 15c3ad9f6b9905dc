// Stand-in for Google Play services (games leaderboards) written for this project.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The leaderboards API (Games.Leaderboards) and its result.
 */
public interface Leaderboards {

	/** @return the intent showing the leaderboard */
	Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);

	/** Submits a score */
	PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score);

	/** Result of submitting a score */
	interface SubmitScoreResult {
		Status getStatus();
	}
}
