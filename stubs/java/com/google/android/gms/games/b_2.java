// Stand-in for Google Play services (games) written for this project.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.e;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The games API. Unlocked achievements and best scores are kept with the player's account
 * (d.account()). A call with a client that is not connected gives status 4 and changes nothing;
 * otherwise the status is 0.
 */
public final class b_2 {

	public static final Api c = new Api("Games.API");
	public static final Scope b = new Scope("https://www.googleapis.com/auth/games");

	private b_2() {
	}

	private static Status statusFor(d client) {
		return new Status(client != null && client.d() ? 0 : 4);
	}

	/** Games options */
	public static class b_3 {

		private b_3() {
		}

		public static Builder b() {
			return new Builder();
		}

		/** Builder for the options */
		public static class Builder {

			public b_3 a() {
				return new b_3();
			}
		}
	}

	/** Achievements */
	public static class g {

		private g() {
		}

		/**
		 * Loads the achievements: every unlocked one, in state 0.
		 */
		public static e<c.a_2> a(d client, boolean forceReload) {
			final Status status = statusFor(client);
			final List<Achievement> list = new ArrayList<Achievement>();
			if (status.f() == 0) {
				for (String id : client.account().getStringSet("achievements", Collections.<String>emptySet()))
					list.add(new UnlockedAchievement(id));
			}
			return new e<c.a_2>(new c.a_2() {
				@Override
				public Status a() {
					return status;
				}

				@Override
				public Iterable<Achievement> c() {
					return list;
				}
			});
		}

		/**
		 * Unlocks one achievement.
		 */
		public static e<c.b_2> a(d client, String achievementId) {
			final Status status = statusFor(client);
			if (status.f() == 0) {
				Set<String> unlocked = new LinkedHashSet<String>(
						client.account().getStringSet("achievements", Collections.<String>emptySet()));
				unlocked.add(achievementId);
				client.account().edit().putStringSet("achievements", unlocked).apply();
			}
			return new e<c.b_2>(new c.b_2() {
				@Override
				public Status a() {
					return status;
				}

				@Override
				public Status getStatus() {
					return status;
				}
			});
		}
	}

	/** Leaderboards */
	public static class j {

		private j() {
		}

		/**
		 * @return the intent showing the leaderboard; "score" is present only once a score has
		 *         been submitted to it
		 */
		public static Intent a(d client, String leaderboardId) {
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
		public static e<com.google.android.gms.games.a.a_2.a_3> b(d client, String leaderboardId,
				long score) {
			final Status status = statusFor(client);
			if (status.f() == 0) {
				SharedPreferences account = client.account();
				if (!account.contains("score:" + leaderboardId) || score > account.getLong("score:" + leaderboardId, 0))
					account.edit().putLong("score:" + leaderboardId, score).apply();
			}
			return new e<com.google.android.gms.games.a.a_2.a_3>(
					new com.google.android.gms.games.a.a_2.a_3() {
						@Override
						public Status a() {
							return status;
						}
					});
		}
	}

	private static class UnlockedAchievement implements Achievement {

		private final String id;

		UnlockedAchievement(String id) {
			this.id = id;
		}

		@Override
		public String b() {
			return id;
		}

		@Override
		public int m() {
			return 0;
		}
	}
}
