/*
 * Holds the game's persistent preferences together with its sound effects and background music.
 * The constructor reads each stored value from the private "xquizite_prefs" preferences into
 * fields. It converts two entries kept as string sets into comma-joined strings, then loads the
 * answer sounds. After that, getters return the cached fields, while setters update their field
 * and commit at once. Share text, the pending share and the theme list live only in memory. A
 * four-value sound state, turned into effect and music switches by applySoundState, controls the
 * audio.
 */
package com.garnera.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.garnera.settings.AppConstants;
import com.garnera.settings.AppConstants.AchievementType;
import com.garnera.settings.AppConstants.PreferenceKey;
import com.garnera.settings.AppConstants.RecordType;
import com.garnera.share.ThemeInfo;
import com.garnera.xquizite.R;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GameSettings 
{
	/**
	 * Each setter writes through this with commit, which writes synchronously, so the stored value
	 * is saved before the setter returns.
	 */
	private SharedPreferences prefs = null;

	//variables to share facebook/twitter announcements and share messages
	private String shareTitle = null;
	private String shareMessage = null;
	private String shareLink = null;
	/**
	 * The pending share, like the share title, message and link, is never written to preferences
	 * and is lost when this object is rebuilt.
	 */
	private String pendingShare = null;
	/**
	 * Starts true and is changed only in applySoundState, so effects play until that call,
	 * whatever sound state is stored.
	 */
	private boolean soundEnabled = true;
	private MediaPlayer musicPlayer = null;

	/**
	 * setNoThanks stores 0 for true and -1 for false. When nothing is stored, 0 is also the value
	 * read.
	 */
	private long noThanksTime = 0;
	private long gameCount = 0;

	/**
	 * The constructor always overwrites this -1. When no state was saved, it reads 3 instead.
	 */
	private int soundState = -1;

	private List<ThemeInfo> themes = null;

	private SoundPool soundPool = null;

	private String themesCompleted = null;
	private String unlockedAchievements = null;

	private int questionsAttempted = 0;
	private int correctAnswers = 0;

	private boolean firstThemeMessageShown = false;
	private boolean racingAheadShown = false;
	private boolean syncDone = false;
	private String accessToken = null;
	private String userId = null;
	private String userName = null;
	private String avatarUrl = null;
	private Context context;

	public GameSettings(Context context)
	{
		this.context = context;

		//read shared preferences
		prefs = context.getSharedPreferences("xquizite_prefs", Context.MODE_PRIVATE);
		gameCount = prefs.getLong(PreferenceKey.GAME_COUNT.name(), gameCount);
		noThanksTime = prefs.getLong(PreferenceKey.NO_THANKS1.name(), noThanksTime);
		syncDone = prefs.getBoolean(PreferenceKey.SYNC_DONE_STATUS.name(), false);
		// When no state was saved, 3 is used, which applySoundState treats as effects and music
		// both on.
		soundState = prefs.getInt("sound_state_selection", 3);

		// getString throws ClassCastException when the entry under this key holds a string set
		// rather than a string, and that is how the older form is detected.
		try
		{
			themesCompleted = prefs.getString(RecordType.MOST_THEMES_COMPLETED.name(), null);
		}
		catch (ClassCastException ce)
		{
			//value was saved as a string set: join it into a comma separated string and save it again
			themesCompleted = null;
			Set<String> completedThemesSet = null;

			completedThemesSet = prefs.getStringSet(RecordType.MOST_THEMES_COMPLETED.name(), null);

			// If there is no set, themesCompleted stays null, and null is passed to
			// setThemesCompleted.
			if(completedThemesSet != null)
			{
				Iterator<String> it = completedThemesSet.iterator();
				while (it.hasNext()) 
				{
					String theme = it.next();
					// The first item is taken as it is, and each later item is prefixed with a
					// comma, so items a, b, c give "a,b,c". The order follows the set's iterator,
					// which a set does not fix.
					if(themesCompleted != null)
						themesCompleted += ("," + theme);
					else themesCompleted = theme;
				}

			}

			// This commit clears the string-set entry first. setThemesCompleted then writes the
			// joined string under the same key in a second commit.
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(RecordType.MOST_THEMES_COMPLETED.name());	
			editor.commit();

			this.setThemesCompleted(themesCompleted);		

		}

		// The same conversion as above, applied to the unlocked-achievements entry.
		try
		{
			unlockedAchievements = prefs.getString(AchievementType.UNLOCKED_ACHIEVEMENTS.name(), null);
		}
		catch (ClassCastException ce)
		{
			//value was saved as a string set: join it into a comma separated string and save it again
			unlockedAchievements = null;
			Set<String> achievements = null;		

			achievements = prefs.getStringSet(AchievementType.UNLOCKED_ACHIEVEMENTS.name(), null);

			if(achievements != null)
			{
				Iterator<String> it = achievements.iterator();
				while (it.hasNext()) 
				{
					String theme = it.next();
					if(unlockedAchievements != null)
						unlockedAchievements += ("," + theme);
					else unlockedAchievements = theme;
				}

			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(AchievementType.UNLOCKED_ACHIEVEMENTS.name());	
			editor.commit();

			this.setUnlockedAchievements(unlockedAchievements);				
		}		

		questionsAttempted = prefs.getInt(AchievementType.TOTAL_QUESTIONS_ATTEMPTED.name(), 0);
		correctAnswers = prefs.getInt(AchievementType.TOTAL_CORRECT_ANSWER.name(), 0);
		firstThemeMessageShown = prefs.getBoolean(AchievementType.FIRST_THEME_COMPLETED_MESSAGE_SHOWN.name(), false);
		racingAheadShown = prefs.getBoolean(AchievementType.RACING_AHEAD_ACHIEVEMENT_SHOWN.name(), false);
		accessToken = prefs.getString("fb_access_token", null);
		userId = prefs.getString("fb_user_id", null);
		userName = prefs.getString("fb_user_name", null);
		avatarUrl = prefs.getString("fb_avatar_url", null);

		initSounds();
	}

	/**
	 * Builds a SoundPool limited to one stream, so starting a sound can cut off one still playing.
	 * It then loads both answer sounds into static ids in AppConstants, which playSound uses. The
	 * SDK_INT test keeps the Builder path off older devices.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSounds()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();

			soundPool = new SoundPool.Builder()
					.setMaxStreams(1)
					.setAudioAttributes(attributes)
					.build();

		}
		else soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// load returns an id at once while decoding continues in the background, so a play
		// requested right after construction may be silent.
		AppConstants.correctAnswerSoundId = soundPool.load(context, R.raw.correct_answer, 1);  
		AppConstants.incorrectAnswerSoundId = soundPool.load(context, R.raw.incorrect_answer, 1);  
	}

	/**
	 * Plays at full volume on both channels, at priority 1, with no loop and at normal rate.
	 * Nothing plays when effects are off or the id is -1.
	 */
	public void playSound(int soundId)
	{
		if(soundEnabled)
		{
			if(soundPool != null && soundId != -1)
			{
				soundPool.play(soundId, 1, 1, 1, 0, 1f);	
			}
		}
	}

	public void setPendingShare(String pendingShare) 
	{
		this.pendingShare = pendingShare;
	}

	public String getPendingShare() 
	{
		return pendingShare;
	}


	public void setShareInfo(String title, String message, String link)
	{
		this.shareTitle = title;
		this.shareMessage = message;
		this.shareLink = link;
	}

	public String getShareTitle() 
	{
		return shareTitle;
	}

	public String getShareMessage() 
	{
		return shareMessage;
	}

	public String getShareLink() 
	{
		return shareLink;
	}	

	public void setThemes(List<ThemeInfo> themes)
	{
		this.themes = themes;		
	}	
	public List<ThemeInfo> getThemes()
	{
		return themes;
	}

	/**
	 * This flag has no field. isFbPopupHidden reads the stored value on every call.
	 */
	public void setFbPopupHidden(boolean doNotShow)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("do_not_show_fb_pop_up", doNotShow);
		editor.commit();
	}

	public boolean isFbPopupHidden() 
	{
		return prefs.getBoolean("do_not_show_fb_pop_up", false);
	}	

	/**
	 * Creates the player lazily, using the application context. MediaPlayer.create returns null on
	 * failure, which the next check handles by leaving the music off. A paused player resumes
	 * where it stopped, while one released by stopMusic is rebuilt.
	 */
	public void startMusic()
	{
		if(musicPlayer == null)
		{
			musicPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.background);            
		}
		if(musicPlayer != null && !musicPlayer.isPlaying())
		{
			musicPlayer.setLooping(true);
			musicPlayer.setVolume(1.0f, 1.0f);
			musicPlayer.start();
		}
	}	
	/**
	 * Releases the player and clears the field, so the next startMusic builds a new one. Any
	 * exception from the player is ignored.
	 */
	public void stopMusic()
	{
		try
		{
			if(musicPlayer != null)
			{
				musicPlayer.stop();
				musicPlayer.reset();
				musicPlayer.release();
				musicPlayer = null;
			}
		}
		catch(Exception e)
		{

		}
	}	
	public void pauseMusic()
	{
		try
		{
			if(musicPlayer != null)
			{
				if(musicPlayer.isPlaying()) musicPlayer.pause();
			}
		}
		catch(Exception e)
		{

		}
	}
	public long getGameCount() {
		return gameCount;
	}	
	/**
	 * Stops raising the count once it passes 25: 25 becomes 26, and 26 then stays 26. The count is
	 * still written back on every call.
	 */
	public void incrementGameCount()
	{
		if(gameCount <= 25)
			gameCount++;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PreferenceKey.GAME_COUNT.name(), gameCount);	
		editor.commit();
	}

	public long getNoThanksTime() {
		return noThanksTime;
	}	
	public void setNoThanks(boolean noThanks)
	{
		if(noThanks) noThanksTime = 0;
		else noThanksTime = -1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PreferenceKey.NO_THANKS1.name(), noThanksTime);	
		editor.commit();
	}

	/**
	 * Steps through 1, 2, 3 and 4 and wraps back, so 4 becomes 5 and is then reset to 1. The new
	 * state is saved but takes effect only when applySoundState runs.
	 */
	public void cycleSoundState() {
		soundState++;	
		if(soundState == 5) soundState = 1;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sound_state_selection", soundState);
		editor.commit();
	}

	public int getSoundState() {
		return soundState;
	}

	/**
	 * State 1 means effects on and music stopped, 2 means effects off and music playing, 3 means
	 * both on, and 4 means both off. Any other value changes nothing.
	 */
	public void applySoundState()
	{
		switch(soundState)
		{
		case 1:soundEnabled = true;	
		stopMusic();
		break;
		case 2:soundEnabled = false;	
		startMusic();
		break;
		case 3:soundEnabled = true;	
		startMusic();
		break;		
		case 4:soundEnabled = false;	
		stopMusic();
		break;
		}
	}	

	public void setSyncDone(boolean statusChanged)
	{
		syncDone = statusChanged;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PreferenceKey.SYNC_DONE_STATUS.name(), syncDone);	
		editor.commit();
	}

	public boolean isSyncDone() {
		return syncDone;
	}

	public void setThemesCompleted(String themesCompleted) {
		this.themesCompleted = themesCompleted;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(RecordType.MOST_THEMES_COMPLETED.name(), this.themesCompleted);	
		editor.commit();
	}

	public String getThemesCompleted() {
		return themesCompleted;
	}

	public void setQuestionsAttempted(int questionsAttempted) {
		this.questionsAttempted = questionsAttempted;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(AchievementType.TOTAL_QUESTIONS_ATTEMPTED.name(), questionsAttempted);	
		editor.commit();
	}

	public int getQuestionsAttempted() {
		return questionsAttempted;
	}


	public void setCorrectAnswers(int correctAnswers) 
	{
		this.correctAnswers = correctAnswers;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(AchievementType.TOTAL_CORRECT_ANSWER.name(), correctAnswers);	
		editor.commit();
	}

	public int getCorrectAnswers() {
		return correctAnswers;
	}

	public void setFirstThemeMessageShown(boolean firstThemeMessageShown) 
	{
		this.firstThemeMessageShown = firstThemeMessageShown;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(AchievementType.FIRST_THEME_COMPLETED_MESSAGE_SHOWN.name(), this.firstThemeMessageShown);	
		editor.commit();
	}

	public boolean isFirstThemeMessageShown() {
		return firstThemeMessageShown;
	}

	public void setRacingAheadShown(boolean racingAheadShown) 
	{
		this.racingAheadShown = racingAheadShown;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(AchievementType.RACING_AHEAD_ACHIEVEMENT_SHOWN.name(), this.racingAheadShown);	
		editor.commit();
	}

	public boolean isRacingAheadShown() {
		return racingAheadShown;
	}

	public void setUnlockedAchievements(String unlockedAchievements) 
	{
		this.unlockedAchievements = unlockedAchievements;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(AchievementType.UNLOCKED_ACHIEVEMENTS.name(), this.unlockedAchievements);	
		editor.commit();
	}
	public String getUnlockedAchievements() {
		return unlockedAchievements;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fb_access_token", accessToken);
		editor.commit();
	}

	public String getToken() {
		return accessToken;
	}

	/**
	 * All three values are written in one commit, so they are stored together.
	 */
	public void setProfile(String userId, String userName, String avatarUrl)
	{
		this.userId = userId;
		this.userName = userName;
		this.avatarUrl = avatarUrl;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fb_user_id", userId);
		editor.putString("fb_user_name", userName);
		editor.putString("fb_avatar_url", avatarUrl);
		editor.commit();
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
