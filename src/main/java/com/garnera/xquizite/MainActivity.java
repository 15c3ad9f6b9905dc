/*
 * On the first onReady, sets up ads, the drawer, the sound button and GCM registration. When
 * online, it also starts MainStartupThread, which runs fetchThemes to post getthemes and hand the
 * new list to ThemeListBuilder on the UI thread. Later onReady calls only refresh the progress of
 * rows already built. postToServer sends each request with up to three tries and is also used by
 * SettingsActivity. A successful Facebook login starts LoadStatsTask, which may first upload local
 * games with uploadGames; an achievement held in pendingAchievementId is unlocked when the games
 * sign-in succeeds.
 */
package com.garnera.xquizite;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.games.Games;
import com.garnera.ads.AdManager;
import com.garnera.ads.BannerAdHolder;
import com.garnera.ads.OtherGameAds;
import com.garnera.facebook.FacebookManager;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.gameservices.GcmHelper;
import com.garnera.net.JsonHttp;
import com.garnera.net.NetworkUtils;
import com.garnera.settings.AppConstants;
import com.garnera.share.PlayerStats;
import com.garnera.share.ScoreRecord;
import com.garnera.share.ShareContent;
import com.garnera.share.ThemeInfo;

/**
 * The main screen: the themes from the quiz server, each with its progress, play and stats
 * buttons, the navigation drawer, the sound button and the first-theme achievement.
 */
public class MainActivity extends BaseGameActivity implements View.OnClickListener,
		FacebookManager.LoginListener, GamesSignIn.SignInListener {

	/**
	 * Every request goes to this one endpoint; the action field of the JSON body selects the
	 * operation.
	 */
	static final String SERVER_URL = "https://api.quizserver.example/php/engine/index.php";

	/** Theme rows: the theme id, its name and its number of questions. */
	List<ScoreRecord> themes = new ArrayList<ScoreRecord>();
	LinearLayout themeContainer = null;
	OtherGameAds adBanner = null;
	ImageButton soundButton = null;
	GamesSignIn gamesSignIn = null;
	FacebookManager facebookManager = null;
	AlertDialog dialog = null;
	/**
	 * Cleared together with pendingAchievementId once the unlock request is sent in
	 * onSignInSuccess.
	 */
	boolean pendingSignIn = false;
	/**
	 * Achievement to unlock at the next successful games sign-in; null when none is waiting.
	 */
	String pendingAchievementId = null;
	int achievementIconRes;
	/** The theme and row colour whose stats were asked for. */
	String themeId = null, selectedColor = null;
	/**
	 * When freshLogin is true, LoadStatsTask uploads local games before it asks for stats.
	 */
	boolean loggedIn = false, freshLogin = false;
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		themeContainer = (LinearLayout) findViewById(R.id.ll_themeContainer);
		facebookManager = new FacebookManager(this);
		adBanner = new OtherGameAds(this);
		// The sound button is not taken from the layout. onReady posts AddActionBarButton and sets
		// the button's image through showSoundState.
		soundButton = new ImageButton(this);
		soundButton.setOnClickListener(this);
	}

	@Override
	public void onReady() {
		gamesSignIn = GamesSignIn.getInstance(this);
		gamesSignIn.setListener(this);
		if (firstLoad) {
			firstLoad = false;
			AdManager.getInstance(this, "http://www.ads-host.example/adsdisplay.php",
					"ca-app-pub-0000000000000000/0000000001", "xquizite-amazon-key");
			setupNavDrawer(AppConstants.ScreenType.MAIN_SCREEN.name(), gamesSignIn);
			runOnUiThread(new AddActionBarButton(this));
			showSoundState();
			new BannerAdHolder(this, new NoOpCallback(this)).showIn((LinearLayout) findViewById(R.id.ll_adTabMain));
			new GcmHelper(this).ensureRegistered();
			// Without a network, only a notice is shown. The fetch is tried only on the first
			// onReady, because firstLoad is already false after that.
			if (NetworkUtils.isOnline(this)) {
				showLoadingDialog();
				new MainStartupThread(this).start();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.internet_not_available);
				builder.setNeutralButton("OK", null);
				dialog = builder.show();
			}
		} else if (themeContainer.getChildCount() > 0) {
			runOnUiThread(new RefreshThemeProgressTask(this));
		}
		trackScreen(AppConstants.ScreenType.MAIN_SCREEN.name());
	}

	/**
	 * Runs on MainStartupThread: asks the server for the themes and the share text, then builds
	 * the list on the UI thread.
	 */
	void fetchThemes() {
		try {
			JSONObject request = new JSONObject();
			request.put("action", "getthemes");
			JSONObject response = postToServer(request);
			// A response counts only when its check field says success, in any letter case. A null
			// after three tries, or any other check, leaves the list unchanged.
			if (response != null && response.optString("check").equalsIgnoreCase("success")) {
				JSONArray themesArray = response.getJSONArray("themes");
				List<ScoreRecord> fetched = new ArrayList<ScoreRecord>();
				for (int i = 0; i < themesArray.length(); i++) {
					JSONObject themeObject = themesArray.getJSONObject(i);
					ScoreRecord theme = new ScoreRecord();
					theme.setThemeId(themeObject.getInt("tid"));
					theme.setName(themeObject.getString("name"));
					theme.setQuestionCount(themeObject.getInt("count"));
					fetched.add(theme);
				}
				JSONObject share = response.optJSONObject("share");
				if (share != null)
					session.setShareInfo(share.optString("title"), share.optString("message"), share.optString("link"));
				// The list is replaced in one step after all rows are parsed, so a JSONException
				// partway through leaves the old themes in place.
				themes = fetched;
				runOnUiThread(new ThemeListBuilder(this));
			}
		} catch (JSONException e) {
		}
		// Reached after success, after a failed response and after a JSONException alike, so the
		// dialog opened in onReady is closed.
		dismissLoadingDialog();
	}

	static JSONObject postToServer(JSONObject request) {
		JSONObject response = null;
		// The do-while posts once, then posts again while the response is null and retries is 1 or
		// 2. That makes at most three posts.
		byte retries = 0;
		do {
			response = JsonHttp.postJson(false, SERVER_URL, request);
			retries++;
		} while (retries < 3 && response == null);
		return response;
	}

	/**
	 * Sends the player's games to the server (updategames); true when it stored them.
	 */
	static boolean uploadGames(String userId, ArrayList<PlayerStats> games) throws JSONException {
		JSONObject upload = new JSONObject();
		upload.put("action", "updategames");
		upload.put("fb_sig_user", userId);
		JSONArray gamesArray = new JSONArray();
		// Each game is sent as gid, tid, score and elapsed; isupdated is sent as the literal 1.
		for (PlayerStats game : games)
			gamesArray.put(new JSONObject().put("gid", game.getGameId()).put("tid", game.getThemeId())
					.put("score", game.getScore()).put("elapsed", game.getElapsed()));
		upload.put("games", gamesArray);
		upload.put("isupdated", 1);
		JSONObject response = postToServer(upload);
		// True only when a response arrived and its check is success; the caller decides what to
		// do with the games.
		return response != null && response.optString("check").equalsIgnoreCase("success");
	}

	/**
	 * Finished games of the theme as a percentage of its questions.
	 */
	int getThemeProgress(int themeId, int position) {
		// Example: 6 finished games in a 20-question theme give 6*100/20 = 30. Integer division
		// drops fractions, so 1 of 3 gives 33. A zero count returns 0 instead of dividing by zero.
		int questions = themes.get(position).getQuestionCount();
		if (questions == 0)
			return 0;
		return storage.getGameData().countFinishedInTheme(themeId) * 100 / questions;
	}

	void startTheme(ScoreRecord theme, String colorHex) {
		// These extra keys, including the capital K of Key_themeId, must match the keys the
		// receiving activity reads.
		Intent intent = new Intent(this, BoardActivity.class);
		intent.putExtra("Key_themeId", theme.getThemeId());
		intent.putExtra("key_themeName", theme.getName());
		intent.putExtra("key_themeColor", colorHex);
		startActivity(intent);
	}

	/**
	 * Offers the pending achievement while Play Games is not connected.
	 */
	void showAchievementPopup() {
		runOnUiThread(new ShowAchievementPopupTask(this));
	}

	@Override
	public void onSignInSuccess() {
		// Only a waiting achievement is unlocked. Its id is cleared right after the request, so a
		// later sign-in does not unlock it again.
		if (pendingAchievementId != null) {
			Games.Achievements.unlockImmediate(gamesSignIn.client, pendingAchievementId)
					.setResultCallback(new AchievementLoadCallback(this));
			pendingAchievementId = null;
			pendingSignIn = false;
		}
	}

	@Override
	public void onLoginResult(boolean result) {
		// Stats load only after a successful login; themeId must already hold the chosen theme.
		if (result)
			new LoadStatsTask().execute();
	}

	@Override
	public void onClick(View view) {
		// The sound button: effects and music cycle through their four states.
		session.cycleSoundState();
		// applySoundState runs after the cycle, so it acts on the new state before the button
		// image is updated.
		session.applySoundState();
		showSoundState();
	}

	private void showSoundState() {
		int[] stateImages = {R.drawable.sound_effects_only, R.drawable.sound_music_only,
				R.drawable.sound_all_on, R.drawable.sound_all_off};
		// Sound states run from 1 to 4 and index the array from 0: state 1 shows effects only, and
		// state 4 shows all off.
		soundButton.setBackgroundResource(stateImages[session.getSoundState() - 1]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the leaderboard screen, this one passes its Facebook manager, since it logs in to
		// load stats.
		handOnResult(facebookManager, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_message);
		// Only Yes has a listener; No just closes the dialog.
		builder.setPositiveButton("Yes", new MainExitListener(this));
		builder.setNegativeButton("No", null);
		builder.show();
	}

	/**
	 * Loads the stats of themeId for the player and the friends in session.getThemes(), then opens
	 * StatsActivity. After a fresh login (freshLogin) the games played before it are uploaded
	 * first, so that they count.
	 */
	class LoadStatsTask extends AsyncTask<Void, Void, ArrayList<ShareContent>> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected ArrayList<ShareContent> doInBackground(Void... params) {
			try {
				// The upload comes before the stats request. The games are written back locally
				// with upsertGames only when the server reports success.
				if (freshLogin) {
					ArrayList<PlayerStats> games = storage.getGameData().getUnuploadedGames();
					if (uploadGames(session.getUserId(), games))
						storage.getGameData().upsertGames(games);
				}
				JSONObject request = new JSONObject();
				request.put("action", "getstats");
				// themeId is held as a string and sent as an integer.
				request.put("themeid", Integer.parseInt(themeId));
				request.put("uid", session.getUserId());
				JSONArray friends = new JSONArray();
				// Each friend's id is read with getThemeName, and StatsActivity matches rows to
				// friends by that same value.
				if (session.getThemes() != null)
					for (ThemeInfo friend : session.getThemes())
						friends.put(friend.getThemeName());
				request.put("friends", friends);
				JSONObject response = postToServer(request);
				// Returning null tells onPostExecute to open nothing.
				if (response == null || !response.optString("check").equalsIgnoreCase("success"))
					return null;
				JSONArray rows = response.getJSONArray("stats");
				ArrayList<ShareContent> stats = new ArrayList<ShareContent>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ShareContent playerStats = new ShareContent();
					playerStats.setId(row.getString("uid"));
					playerStats.setFastestTime(row.getString("fastest"));
					playerStats.setAverageSpeed(row.getString("avgspeed"));
					playerStats.setRank(row.getString("rank"));
					playerStats.setScore(row.getString("score"));
					playerStats.setCorrect(row.getString("correct"));
					playerStats.setIncorrect(row.getString("incorrect"));
					stats.add(playerStats);
				}
				return stats;
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ShareContent> stats) {
			// The dialog closes whether or not stats came back; a null list leaves the user on
			// this screen.
			dismissLoadingDialog();
			if (stats != null) {
				Intent intent = new Intent(MainActivity.this, StatsActivity.class);
				// The rows travel as one serializable extra, so ShareContent has to be
				// Serializable; StatsActivity reads them back under the same key.
				intent.putExtra("stats", stats);
				intent.putExtra("themeColor", selectedColor);
				startActivity(intent);
			}
		}
	}
}
