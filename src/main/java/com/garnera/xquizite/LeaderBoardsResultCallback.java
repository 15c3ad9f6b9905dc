package com.garnera.xquizite;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

class LeaderBoardsResultCallback implements ResultCallback<Leaderboards.SubmitScoreResult> {
	final LeaderBoardsActivity activity;
	
	//Class constructor
	LeaderBoardsResultCallback(LeaderBoardsActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onResult(Leaderboards.SubmitScoreResult result) {
		// Only a 0 status code opens the screen. 333 is the request code onActivityResult
		// receives. dismissProgress runs either way.
		if (result.getStatus().getStatusCode() == 0)
		    activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(activity.gamesSignIn.client, activity.leaderboardId), 333);
		
		activity.dismissProgress();		
	}
}
