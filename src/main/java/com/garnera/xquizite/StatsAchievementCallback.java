package com.garnera.xquizite;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

class StatsAchievementCallback implements ResultCallback<Achievements.UpdateAchievementResult> {
	final StatsActivity activity;
	
	//Class constructor
	StatsAchievementCallback(StatsActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onResult(Achievements.UpdateAchievementResult result) {
		// Only a 0 status code marks it handled. Any other value lets StatsPopulator check
		// again on the next load.
		if(result.getStatus().getStatusCode() == 0)
			//Mark the achievement as handled
			activity.session.setRacingAheadShown(true);										
	}	
}
