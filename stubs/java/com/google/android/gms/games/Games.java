// Stand-in for Google Play services (games) written for this project.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The games API. Unlocked achievements and best scores are kept with the player's account
 * (GoogleApiClient.account()). A call with a client that is not connected gives status 4 and
 * changes nothing; otherwise the status is 0.
 */
public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	private Games() {
	}

	private static Status statusFor(GoogleApiClient client) {
		return new Status(client != null && client.isConnected() ? 0 : 4);
	}

	/** Games options */
	public static class GamesOptions {

		private GamesOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		/** Builder for the options */
		public static class Builder {

			public GamesOptions build() {
				return new GamesOptions();
			}
		}
	}

	/** Achievements */
	public static final Achievements Achievements = new Achievements() {

		/**
		 * Loads the achievements: every unlocked one, in state 0.
		 */
		@Override
		public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
			final Status status = statusFor(client);
			final List<Achievement> list = new ArrayList<Achievement>();
			if (status.getStatusCode() == 0) {
				for (String id : client.account().getStringSet("achievements", Collections.<String>emptySet()))
					list.add(new UnlockedAchievement(id));
			}
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
				@Override
				public Status getStatus() {
					return status;
				}

				@Override
				public Iterable<Achievement> getAchievements() {
					return list;
				}
			});
		}

		/**
		 * Unlocks one achievement.
		 */
		@Override
		public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String achievementId) {
			final Status status = statusFor(client);
			if (status.getStatusCode() == 0) {
				Set<String> unlocked = new LinkedHashSet<String>(
						client.account().getStringSet("achievements", Collections.<String>emptySet()));
				unlocked.add(achievementId);
				client.account().edit().putStringSet("achievements", unlocked).apply();
			}
			return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
				@Override
				public Status getStatus() {
					return status;
				}
			});
		}
	};

	/** Leaderboards */
	public static final Leaderboards Leaderboards = new Leaderboards() {

		/**
		 * @return the intent showing the leaderboard; "score" is present only once a score has
		 *         been submitted to it
		 */
		@Override
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
			intent.putExtra("leaderboard_id", leaderboardId);
			SharedPreferences account = client.account();
			if (account.contains("score:" + leaderboardId))
				intent.putExtra("score", account.getLong("score:" + leaderboardId, 0));
			return intent;
		}

		/**
		 * Submits a score; the leaderboard keeps the best one.
		 */
		@Override
		public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId,
				long score) {
			final Status status = statusFor(client);
			if (status.getStatusCode() == 0) {
				SharedPreferences account = client.account();
				if (!account.contains("score:" + leaderboardId) || score > account.getLong("score:" + leaderboardId, 0))
					account.edit().putLong("score:" + leaderboardId, score).apply();
			}
			return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
				@Override
				public Status getStatus() {
					return status;
				}
			});
		}
	};

	private static class UnlockedAchievement implements Achievement {

		private final String id;

		UnlockedAchievement(String id) {
			this.id = id;
		}

		@Override
		public String getAchievementId() {
			return id;
		}

		@Override
		public int getState() {
			return 0;
		}
	}
}
