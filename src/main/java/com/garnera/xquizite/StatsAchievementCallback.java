package com.garnera.xquizite;

class StatsAchievementCallback implements com.google.android.gms.common.api.h<com.google.android.gms.games.achievement.c.b_2> {
	final StatsActivity activity;
	
	//Class constructor
	StatsAchievementCallback(StatsActivity activity) {
		this.activity=activity;
	}

	@Override
	public void a(com.google.android.gms.games.achievement.c.b_2 result) {
		// Only a 0 from result.a().f() marks it handled. Any other value lets StatsPopulator check
		// again on the next load.
		if(result.a().f() == 0)
			//Mark the achievement as handled
			activity.session.setRacingAheadShown(true);										
	}	
}
