/*
 * Rebuilds the main screen's theme list as one coloured row per theme, each with its name, play
 * and stats buttons and a progress bar. A review prompt and an ad banner are inserted at fixed
 * positions. Rows carry the theme id as their tag, which RefreshThemeProgressTask and
 * ThemeStatsClickListener read. A theme at 100 is added to the completed list and may mark the
 * first-theme achievement as pending. After the loop, a pending achievement either opens the popup
 * or starts sign-in.
 */
package com.garnera.xquizite;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnera.share.ReviewView;
import com.garnera.share.ScoreRecord;

class ThemeListBuilder implements Runnable {
    final MainActivity activity;

    ThemeListBuilder(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run()
	{
		//Create array of color in hexadecimal code
		final String[] themeColor={"#49138b","#691a99","#8d23a9",
										"#5d34b0","#273492","#3848aa",
										"#1875d1","#0187d0","#00828e",
										"#25a599","#32681d","#fabf2c",
										"#ffa625","#eb8a3e"};
		
		// Colours repeat by index modulo 14, e.g. the theme at index 15 gets #691a99.
		final int themeColorLength =themeColor.length;
		
		// Clearing first lets the builder run again without duplicating rows.
		activity.themeContainer.removeAllViews();
	    ReviewView review = null;

		long gamesPlayed = activity.session.getGameCount();
		
		for(int i=0;i<activity.themes.size();i++)
		{
			// The review prompt goes before the fourth theme only when getNoThanksTime is 0 and
			// the game count, capped at 12 in BaseGameActivity, is above 10.
			if(i==3 && activity.session.getNoThanksTime()==0 && gamesPlayed>10)
			{
			   review = new ReviewView(activity);
			   View reviewMessage = review.createView(1);
			   activity.themeContainer.addView(reviewMessage);
			}
			
			// The ad banner goes before the sixth theme, so lists of five or fewer themes show
			// none.
			if(i==5){
				activity.themeContainer.addView(activity.adBanner.createView());
			}
			String selectedColor=themeColor[(i%(themeColorLength))];

			final ScoreRecord theme = activity.themes.get(i);
			    			
			View convertView=activity.getLayoutInflater().inflate(R.layout.theme_list_row, null);
			// The theme id is stored as an Integer tag. RefreshThemeProgressTask finds the row
			// by this tag, and ThemeStatsClickListener reads it as the theme id.
			convertView.setTag(activity.themes.get(i).getThemeId());
			
				
			RelativeLayout listRowHolder=(RelativeLayout)convertView.findViewById(R.id.rl_themeListRow);
			TextView tvThemeName=(TextView) convertView.findViewById(R.id.tv_themeName);
			FrameLayout flPlay=(FrameLayout) convertView.findViewById(R.id.fl_play);
			flPlay.setPadding(0,0,activity.scaleWidth(30), 0);
				
			Button btnStats=(Button) convertView.findViewById(R.id.btn_stats);
			Button btnPlay=(Button) convertView.findViewById(R.id.btn_play);
			ProgressBar progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar_Theme);
				
			// Each of these three parts is skipped when the row layout lacks its view.
			if(listRowHolder!=null)
			{
				RelativeLayout.LayoutParams layoutParams = new	RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						activity.scaleHeight(50));
				listRowHolder.setLayoutParams(layoutParams);
				listRowHolder.setBackgroundColor(Color.parseColor(selectedColor));
			}
				
			if(theme!=null && tvThemeName!=null)
			{
				tvThemeName.setText(theme.getName());
				tvThemeName.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(18));
				tvThemeName.setTypeface(activity.storage.getFontProvider().regularFont);
					           
			    tvThemeName.setTextColor(Color.WHITE);
			    tvThemeName.setPadding(activity.scaleWidth(15), 0,0, 0); 
			     tvThemeName.getLayoutParams().width=activity.scaleWidth(200);
			     // Tapping the name does the same as tapping the play button.
			     tvThemeName.setOnClickListener(new ThemePlayTextListener(this, theme, selectedColor));
			}
				
			if(btnPlay!=null)
			{
				FrameLayout.LayoutParams playLayoutParams=new FrameLayout.LayoutParams(activity.scaleWidth(30),activity.scaleWidth(30));
				btnPlay.setLayoutParams(playLayoutParams);
				btnPlay.setOnClickListener(new ThemePlayButtonListener(this, theme, selectedColor));
			}

			if(btnStats!=null)
			{
				LinearLayout.LayoutParams processedLayoutParams=new LinearLayout.LayoutParams(activity.scaleWidth(30),activity.scaleWidth(30));
				processedLayoutParams.setMargins(0, 0, activity.scaleWidth(15), 0);
				btnStats.setLayoutParams(processedLayoutParams);
				btnStats.setOnClickListener (
						new ThemeStatsClickListener(this, convertView, selectedColor));
			}
	    
			//Set progress bar layout
			progressBar.getLayoutParams().width=activity.scaleWidth(25);
			progressBar.getLayoutParams().height=activity.scaleWidth(25);
			
			//Set progress bar progress value
			int themeId=theme.getThemeId();
			// getThemeProgress takes both the theme id and the list index, and a value of 100 is
			// treated as complete below.
			int progress = activity.getThemeProgress(themeId,i);
			progressBar.setProgress(progress);
			activity.themeContainer.addView(convertView);
			
			if(progress==100){
				boolean shown=false;
				String[] unlockedIds=null;
				if(activity.session.getUnlockedAchievements()!=null)
				{
					// The unlocked list is comma-separated, and an exact match on the first-theme
					// id means it is already unlocked.
					unlockedIds=activity.session.getUnlockedAchievements().split(",");
					for(String id:unlockedIds)
					{
						if(id.equals(activity.getString(R.string.achievement_first_theme_completed)))
						{
							shown=true;
							break;
						}
					}	
				}
				// Records the pending achievement. achievementIconRes holds the drawable that
				// ShowAchievementPopupTask shows as the trophy.
				if((unlockedIds==null || !shown) && !activity.session.isFirstThemeMessageShown())
				{
					activity.pendingSignIn=true;
					activity.pendingAchievementId=activity.getString(R.string.achievement_first_theme_completed);
					activity.achievementIconRes=R.drawable.first_theme_completed;
				} 
				String completedThemes = activity.session.getThemesCompleted();
				
				// The completed list holds comma-separated ids compared as whole strings. For
				// example, "3,13" with theme 3 is a match, so nothing is added, while theme 7
				// gives "3,13,7".
				if(completedThemes!=null){
					String[] themes = completedThemes.split(",");
					boolean flag = false;
					for (String t : themes) {
						if(t.equals(String.valueOf(themeId))){
							flag = true;
							break;
						}
					}
					
					if(!flag){
						completedThemes += "," + String.valueOf(themeId);
						activity.session.setThemesCompleted(completedThemes);
					}
				} else{
					// An absent list starts with this id alone.
					completedThemes = String.valueOf(themeId);
					activity.session.setThemesCompleted(completedThemes);
				}
			}	
		}
		
		// Checked once, after all rows exist, so several completed themes lead to at most one
		// popup or sign-in.
		if(activity.pendingSignIn && !activity.session.isFirstThemeMessageShown())
		{
			// Without a connection, the popup asks the user first. When already connected, signIn
			// runs at once.
			if(!activity.gamesSignIn.isConnected())
			{
				activity.showAchievementPopup();
			}
			else
				activity.gamesSignIn.signIn();
		}
	}
}
