package com.garnera.xquizite;

class LeaderBoardsResultCallback implements com.google.android.gms.common.api.h<com.google.android.gms.games.a.a_2.a_3> {
	final LeaderBoardsActivity activity;
	
	//Class constructor
	LeaderBoardsResultCallback(LeaderBoardsActivity activity) {
		this.activity=activity;
	}

	@Override
	public void a(com.google.android.gms.games.a.a_2.a_3 result) {
		// Only a 0 from result.a().f() opens the screen. 333 is the request code onActivityResult
		// receives. dismissProgress runs either way.
		if (result.a().f() == 0)
		    activity.startActivityForResult(com.google.android.gms.games.b_2.j.a(activity.gamesHelper.client, activity.leaderboardId), 333);
		
		activity.dismissProgress();		
	}
}
