/*
 * A tap on the sync button opens a confirmation whose message and Yes action depend on whether
 * sync is done. With sync on, Yes goes to SettingsLogoutListener, and onLogoutResult turns sync
 * off. startSync runs SyncGamesTask at once when the player is logged in, or after a Facebook
 * login otherwise. SyncGamesTask uploads local games through MainActivity.uploadGames, then
 * fetches the player's games with getgamedata and stores them; sync is marked done only when both
 * steps succeed. SettingsLayoutUpdater redraws the screen after each change.
 */
package com.garnera.xquizite;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garnera.facebook.FacebookManager;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.settings.AppConstants;
import com.garnera.share.PlayerStats;

/**
 * Settings: the switch that syncs progress through Facebook (on) or logs out (off).
 */
public class SettingsActivity extends BaseGameActivity implements View.OnClickListener,
		FacebookManager.LoginListener, FacebookManager.LogoutListener {

	TextView syncLabel = null;
	RelativeLayout syncLayout = null;
	Button syncButton = null;
	FacebookManager facebookManager = null;
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		syncLabel = (TextView) findViewById(R.id.tv_sync);
		syncLayout = (RelativeLayout) findViewById(R.id.rl_sync);
		syncButton = (Button) findViewById(R.id.btn_sync);
		syncButton.setOnClickListener(this);
		facebookManager = new FacebookManager(this);
	}

	@Override
	public void onReady() {
		runOnUiThread(new SettingsLayoutUpdater(this));
		if (firstLoad) {
			firstLoad = false;
			setupNavDrawer(AppConstants.ScreenType.SETTINGS_SCREEN.name(), GamesSignIn.getInstance(this));
		}
		trackScreen(AppConstants.ScreenType.SETTINGS_SCREEN.name());
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sync);
		// Because the message and Yes action follow the current sync state, the same button turns
		// sync on or off.
		if (session.isSyncDone()) {
			builder.setMessage(R.string.sync_off_confirm);
			builder.setPositiveButton("Yes", new SettingsLogoutListener(this));
		} else {
			builder.setMessage(R.string.sync_on_confirm);
			builder.setPositiveButton("Yes", new SettingsConfirmListener(this));
		}
		builder.setNegativeButton("No", new SettingsDismissListener(this));
		builder.show();
		// The event is tracked on every tap, whether or not the user confirms.
		trackEvent(AppConstants.ScreenType.SETTINGS_SCREEN.name(), AppConstants.ActionType.SYNC.name());
	}

	/**
	 * Syncs at once when logged in, else after the Facebook login.
	 */
	void startSync() {
		// Both a Facebook login and a stored user id are needed, since the upload and getgamedata
		// both send that id.
		if (facebookManager.isLoggedIn() && session.getUserId() != null) {
			new SyncGamesTask().execute();
		} else {
			// The listener is set before the login starts, so onLoginResult receives the outcome.
			facebookManager.setLoginListener(this);
			runOnUiThread(new SettingsLoginTask(this));
		}
	}

	@Override
	public void onLoginResult(boolean result) {
		// After a failed login nothing runs, and sync stays off.
		if (result)
			new SyncGamesTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handOnResult(facebookManager, requestCode, resultCode, data);
	}

	@Override
	public void onLogoutResult(boolean result) {
		// The dialog closes and the layout is redrawn whatever the result; sync is turned off only
		// when the logout succeeded.
		dismissLoadingDialog();
		if (result)
			session.setSyncDone(false);
		runOnUiThread(new SettingsLayoutUpdater(this));
	}

	/**
	 * Uploads the games not uploaded yet, then stores the server's games of this player.
	 */
	class SyncGamesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Local games are uploaded first, so the server has them before its games are
				// downloaded. A failed upload stops the sync before anything is stored.
				if (!MainActivity.uploadGames(session.getUserId(), storage.getGameData().getUnuploadedGames()))
					return false;

				JSONObject request = new JSONObject();
				request.put("action", "getgamedata");
				request.put("uid", session.getUserId());
				JSONObject response = MainActivity.postToServer(request);
				if (response == null || !response.optString("check").equalsIgnoreCase("success"))
					return false;
				// Server games carry the elapsed time under timetaken, while the upload sends it
				// as elapsed.
				JSONArray serverGames = response.getJSONArray("games");
				ArrayList<PlayerStats> fetched = new ArrayList<PlayerStats>();
				for (int i = 0; i < serverGames.length(); i++) {
					JSONObject game = serverGames.getJSONObject(i);
					PlayerStats stats = new PlayerStats();
					stats.setGameId(game.getInt("gid"));
					stats.setThemeId(game.getInt("tid"));
					stats.setScore(game.getInt("score"));
					stats.setElapsed(game.getLong("timetaken"));
					fetched.add(stats);
				}
				// Every downloaded game is stored in one call after the whole list is parsed, so a
				// JSONException partway through stores none.
				storage.getGameData().upsertGames(fetched);
				return true;
			} catch (JSONException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Only success shows a message; a failed sync just closes the loading dialog and
			// leaves sync off.
			dismissLoadingDialog();
			if (success) {
				session.setSyncDone(true);
				runOnUiThread(new SettingsLayoutUpdater(SettingsActivity.this));
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setTitle(R.string.sync);
				builder.setMessage(R.string.sync_success_message);
				builder.setNeutralButton("OK", new SettingsSectionDismissListener(this));
				builder.show();
			}
		}
	}
}
