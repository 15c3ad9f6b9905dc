package com.garnera.gameservices;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

class AchievementsCallback implements ResultCallback<Achievements.LoadAchievementsResult> {

	@Override
	public void onResult(Achievements.LoadAchievementsResult opResult) {

		// A result whose status code is not 0 is dropped, and the session keeps its previous value.
		if (opResult.getStatus().getStatusCode() == 0) {

			StringBuilder builder = null;
			boolean first = true;
			for (Achievement ach : opResult.getAchievements()) {

				// only achievements in state 0 are listed
				if (ach.getState() == 0) {
					if (first) {
						builder = new StringBuilder();
						first = false;
						builder.append(ach.getAchievementId());
					} else {
						builder.append(",");
						builder.append(ach.getAchievementId());
					}
				}
			}

			// builder stays null when nothing matches, so an empty list is never stored. Ids are
			// joined as "a,b,c".
			if (builder != null) {
				String achievementsList = builder.toString();
				GamesSignIn.context.session.setUnlockedAchievements(achievementsList);
			}
		}
	}
}
