/*
 * Receives the result of an achievement update and always moves the board on by calling
 * finishQuestion, whatever status the result carries.
 */
package com.garnera.xquizite;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

class BoardAchievementCallback implements ResultCallback<Achievements.UpdateAchievementResult> {
	final BoardActivity activity;
	
	//Class constructor
	BoardAchievementCallback(BoardActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onResult(Achievements.UpdateAchievementResult result) {
		activity.finishQuestion();		
	}
}
