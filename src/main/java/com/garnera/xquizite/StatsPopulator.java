package com.garnera.xquizite;

import android.view.View;

/**
 * Builds the user's header row and removes the user's own record from stats. It then shows either
 * the friends list or the invite layout.
 */
class StatsPopulator implements Runnable {
	final StatsActivity activity;
	
	//Class constructor
	StatsPopulator(StatsActivity activity) {
		this.activity=activity;
	}
	
	//Method to implement runtime actions
	public void run() {
		StatsActivity.StatsRowViews holder=null;
		boolean found=false;
		
		int n=0;
		
		//Inflate the header and cache references to UI components
		View header=activity.getLayoutInflater().inflate(R.layout.stats_row, null);
		holder=new StatsActivity.StatsRowViews();
		activity.bindRowViews(holder, header);
		activity.refreshRow(holder);
		
		//Add the header to list view
		activity.userStatsLayout.addView(header);
			
		//Loop through all the user's record and separate it from others
		while(n<activity.stats.size()){
			// Only the first record matching the session user id is used. The break stops the
			// search there.
			if(activity.stats.get(n).getId().equals(activity.session.getUserId())) {
				found=true;
				
				//Set the avatar image and user name
				activity.executor.submit(activity.new AvatarLoader(activity.session.getAvatarUrl(), holder.avatar));
				String[] userName=activity.session.getUserName().split(" ");
				
				//Pick the first name and initial of the second name if found
				if(userName.length>1) {
					userName[1]=userName[1].substring(0,1);
					holder.userName.setText(userName[0]+" "+userName[1]);
				}else
					holder.userName.setText(userName[0]);
				
				//Set rank and score details
				activity.setRowRank(holder, n);
				// userScore takes the value shown in the score column. getScore must hold an
				// integer string, or parseInt throws NumberFormatException. setRowRank above gets
				// n before the removal, while n still points at the user.
				activity.userScore=Integer.parseInt(activity.stats.get(n).getScore());
				
				//Remove the user's own record from the list
				activity.stats.remove(n);
				
				// After the removal, stats holds only other players, so the adapter and the
				// comparison below never see the user.
				break;
			}
			
			n++;
		}
			
		//If the user has not played any games yet, then place the header 
		//with dummy values
		if(!found) {
			//Set the avatar image and user name
			activity.executor.submit(activity.new AvatarLoader(activity.session.getAvatarUrl(), holder.avatar));
			String[] userName=activity.session.getUserName().split(" ");
					
			//Pick the first name and initial of the second name if found
			if(userName.length>1) {
				userName[1]=userName[1].substring(0,1);
				holder.userName.setText(userName[0]+" "+userName[1]);
			}else
				holder.userName.setText(userName[0]);
			
			//Set placeholders in the rest of the text views
			holder.fastestTime.setText("-");
			holder.averageSpeed.setText("-");
			holder.rank.setText("-");
			holder.score.setText("-");
			holder.correct.setText("-");
			holder.incorrect.setText("-");
		}
			
		//Add adapter for friend's data if found
		if(activity.stats.size()>0) {
			//Add the list adapter
			activity.friendsList.setAdapter(activity.new FriendStatsAdapter());
									
			//Check and show the "racing ahead" achievement popup
			boolean trophiesContains=false;
			String[] trophiesList=null;
										
			if(activity.session.getUnlockedAchievements()!=null) {
				trophiesList=activity.session.getUnlockedAchievements().split(",");
				for(String trophy:trophiesList) {
					if(trophy.equals(activity.getString(R.string.achievement_racing_ahead))) {
						trophiesContains=true;
						break;
					}																		
				}				
			}	
												
			// The check runs only when the achievement is absent from the comma list and not yet
			// handled. One friend with a lower score is enough.
			if((trophiesList==null || !trophiesContains) && !activity.session.isRacingAheadShown()) {
				for (int i = 0; i < activity.stats.size(); ++i) {
					if(activity.userScore>Integer.parseInt(activity.stats.get(i).getScore())) {
						activity.achievementPending=true;
						activity.pendingAchievement=activity.getString(R.string.achievement_racing_ahead);
						activity.achievementIconRes=R.drawable.racing_ahead;
						break;						
					}												
				}
				
				// achievementPending marks that pendingAchievement and its icon were just set.
				if(activity.achievementPending) {
					if(!activity.gamesSignIn.isConnected())
						activity.showAchievementPopup();
					else
						activity.gamesSignIn.signIn();
				}								
			}		
		}else {
			//Show the invite layout
			activity.friendsList.setVisibility(View.GONE);
			// With no other records, the invite layout takes the list's place.
			activity.inviteLayout.setVisibility(View.VISIBLE);								
		}	
	}	
}
