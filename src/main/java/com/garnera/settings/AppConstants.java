package com.garnera.settings;

/**
 * Process-wide settings, shared state and enums. The fields are static and non-final, so any code
 * can change them at runtime.
 */
public class AppConstants {

	public static int width = 240; 		// game width
	public static int height = 320; 	// game height

	/**************************************************
	 ***************** DEBUG CONSTANTS ****************
	 **************************************************/
	public static boolean debugMode = false; 

	/**************************************************
	 ***************** GCM CONSTANTS ******************
	 **************************************************/
	public static String gcmSenderId = "YOUR_GCM_SENDER_ID";

	/**************************************************
	 ********** INDIRECT COMMUNICATION CONSTANTS ******
	 **************************************************/
	public static String registrationId = null;
	/**
	 * Starts as an empty string, while registrationId starts as null, so readers must handle both.
	 */
	public static String versionName = "";
	/**
	 * Both sound ids start at -1 until GameSettings loads the two sounds.
	 */
	public static int correctAnswerSoundId = -1;
	public static int incorrectAnswerSoundId = -1;

	/**************************************************
	 ************* APP & VERSION CONSTANTS ************
	 **************************************************/
	public static int versionCode = 111;

	public static enum PreferenceKey{
		APP_PROPERTY,
		GAME_SOUND,									// Whether the game sound is on or off
		BACKGROUND_SOUND,							// Whether the background sound is on or off
		APP_GCM,
		NO_THANKS1,
		NO_THANKS2,
		GAME_COUNT,
		SYNC_DONE_STATUS
	}

	public static enum RecordType{
		MOST_QUESTIONS_ATTEMPTED,
		MOST_CORRECT_ANSWER,
		MOST_THEMES_COMPLETED
	}

	public static enum AchievementType{
		TOTAL_QUESTIONS_ATTEMPTED,
		TOTAL_CORRECT_ANSWER,
		FIRST_THEME_COMPLETED_MESSAGE_SHOWN,
		RACING_AHEAD_ACHIEVEMENT_SHOWN,
		UNLOCKED_ACHIEVEMENTS
	}

	/**
	 * Identifiers for user actions from the navigation drawer, share targets and in-game buttons.
	 */
	public static enum ActionType{
		DRAWER_OPEN_CLOSE,
		DRAWER_HOME,
		DRAWER_SETTINGS,
		DRAWER_SHARE_APP,
		DRAWER_CONTACT_US,
		DRAWER_LEADER_BOARD,
		DRAWER_ACHIEVEMENTS,
		SHARE_FACEBOOK,
		SHARE_TWITTER,
		SHARE_REVIEW,
		PLAY,
		STAT, 
		BACK,
		TICK,
		CROSS,
		SYNC,
		NOTIFICATION
	}

	public static enum ScreenType{
		SPLASH_SCREEN,
		MAIN_SCREEN,
		BOARD_SCREEN,
		STATS_SCREEN,
		SETTINGS_SCREEN,
		LEADER_BOARD_SCREEN,
		STATUS_BAR
	}
}
