// Stand-in for Google Play services (games achievements) written for this project.
package com.google.android.gms.games.achievement;

public interface Achievement {

	/** @return the achievement id */
	String getAchievementId();

	/** @return the state; 0 means unlocked */
	int getState();
}
