package com.garnera.xquizite;

class BoardAchievementCallback implements com.google.android.gms.common.api.h<com.google.android.gms.games.achievement.c.b_2> {
	final BoardActivity activity;
	
	//Class constructor
	BoardAchievementCallback(BoardActivity activity) {
		this.activity=activity;
	}

	@Override
	public void a(com.google.android.gms.games.achievement.c.b_2 result) {
		// finishQuestion runs for every result, success or not, so the game always moves on.
		activity.finishQuestion();		
	}
}
