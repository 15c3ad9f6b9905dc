package com.garnera.gameservices;

import com.google.android.gms.common.api.h;
import com.google.android.gms.games.achievement.Achievement;

class AchievementsCallback implements h<com.google.android.gms.games.achievement.c.a_2> {

	@Override
	public void a(com.google.android.gms.games.achievement.c.a_2 opResult) {

		// A result whose a().f() is not 0 is dropped, and the session keeps its previous value.
		if (opResult.a().f() == 0) {

			StringBuilder builder = null;
			boolean first = true;
			for (Achievement ach : opResult.c()) {

				// only achievements in state 0 are listed
				if (ach.m() == 0) {
					if (first) {
						builder = new StringBuilder();
						first = false;
						builder.append(ach.b());
					} else {
						builder.append(",");
						builder.append(ach.b());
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
