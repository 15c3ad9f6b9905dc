/*
 * Drives the navigation drawer and the screens it opens: the settings sync switch with its login,
 * the leaderboards with Play Games sign-in, and the drawer's own sign-in item. pick opens the
 * drawer and clicks an item by position. moveTo also follows the activity the item starts, and
 * FeaturesTest reuses both. Login and sign-in screens are answered through AppDriver.answerScreen,
 * which hands their result back to the screen that asked. Results are read from session flags,
 * button backgrounds and the leaderboard intents started for a result.
 */
package com.garnera.xquizite;

import static com.garnera.xquizite.AppDriver.dialog;
import static com.garnera.xquizite.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.facebook.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class NavTest {

	/**
	 * Positions of the drawer items, in list order.
	 */
	static final int HOME = 0, LEADER_BOARDS = 1, SIGN_IN = 2, SETTINGS = 3, SHARE_APP = 4, CONTACT_US = 5;

	/** Opens the drawer with its action-bar button and picks the item at position. */
	static void pick(Activity screen, int position) {
		screen.findViewById(R.id.ib_drawer_ActionBar).performClick();
		shadowOf((ListView) screen.findViewById(R.id.lv_navDrawer)).performItemClick(position);
		// Gives dialogs and started activities time to appear before the caller checks them.
		AppDriver.settle(200);
	}

	static <T extends Activity> T moveTo(Activity from, int position, Class<T> screen) {
		pick(from, position);
		// The move may wait for an interstitial, so the started intent is awaited instead of being
		// read at once.
		waitFor("the move to " + screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return AppDriver.follow(from, screen);
	}

	@Test
	public void theActionBarButtonOpensAndClosesTheDrawer() {
		MainActivity main = AppDriver.startApp();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		main.findViewById(R.id.ib_drawer_ActionBar).performClick();
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		main.findViewById(R.id.ib_drawer_ActionBar).performClick();
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
	}

	/** Turns sync on: confirms, logs in on the login screen and closes the sync dialog. */
	static void syncOn(SettingsActivity settings) {
		// Turning sync on asks for confirmation, then opens the login screen, which is confirmed;
		// the sync success dialog is then closed.
		settings.syncButton.performClick();
		assertEquals(settings.getString(R.string.sync_on_confirm), AppDriver.message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.answerScreen(settings, true);
		waitFor("the sync dialog", () -> AppDriver.showing(settings.getString(R.string.sync_success_message)));
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
	}

	@Test
	public void settingsSyncSwitchSyncsAfterALoginAndLogsOutWhenTurnedOffAfterARestart() {
		SettingsActivity first = moveTo(AppDriver.startApp(), SETTINGS, SettingsActivity.class);
		assertEquals(R.drawable.settingsoff, shadowOf(first.syncButton.getBackground()).getCreatedFromResId());
		syncOn(first);
		assertTrue(first.session.isSyncDone());
		assertEquals(R.drawable.settingson, shadowOf(first.syncButton.getBackground()).getCreatedFromResId());

		// A fresh process still shows sync on, so the state was stored, not kept in memory.
		SettingsActivity settings = moveTo(AppDriver.startApp(), SETTINGS, SettingsActivity.class);
		assertEquals(R.drawable.settingson, shadowOf(settings.syncButton.getBackground()).getCreatedFromResId());
		settings.syncButton.performClick();
		assertEquals(settings.getString(R.string.sync_off_confirm), AppDriver.message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Turning sync off logs out, clearing the Facebook access token.
		waitFor("the logout", () -> !settings.session.isSyncDone());
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals(R.drawable.settingsoff, shadowOf(settings.syncButton.getBackground()).getCreatedFromResId());

		pick(settings, HOME);
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLeaderBoardRowSignsInWhenNeededSubmitsTheLocalRecordAndOpensTheBoard() {
		MainActivity main = AppDriver.startApp();
		BoardActivity board = BoardTest.play(main, 0);
		BoardTest.answerAndGoOn(board, true);
		BoardTest.answerAndGoOn(board, true);
		board.onBackPressed();
		waitFor("the board to close", board::isFinishing);
		AppDriver.returnTo(main);

		LeaderBoardsActivity boards = moveTo(main, LEADER_BOARDS, LeaderBoardsActivity.class);
		// Not connected yet, so the row's click opens the sign-in screen first and submits after
		// it is confirmed.
		assertFalse(boards.gamesSignIn.isConnected());
		boards.mostCorrectAnswersLayout.performClick();
		AppDriver.answerScreen(boards, true);
		Intent shown = leaderboardShown(boards);
		assertEquals(boards.getString(R.string.leaderboard_most_correct_answers), shown.getStringExtra("leaderboard_id"));
		// The score 2 is the two right answers given above.
		assertEquals(2L, shown.getLongExtra("score", -1));
		assertNull(boards.loadingDialog);

		// connected now: the next row submits at once
		boards.mostQuestionsAttemptedLayout.performClick();
		shown = leaderboardShown(boards);
		assertEquals(boards.getString(R.string.leaderboard_most_questions_attempted), shown.getStringExtra("leaderboard_id"));
		assertEquals(2L, shown.getLongExtra("score", -1));

		// submitted: a later Sign In from the drawer opens no board again
		pick(boards, SIGN_IN);
		// peek leaves the intent in the list; its action must not be the leaderboard view.
		assertFalse("com.google.android.gms.games.VIEW_LEADERBOARD".equals(shadowOf(boards).peekNextStartedActivityForResult().intent.getAction()));
	}

	@Test
	public void afterASyncTheLeaderBoardsCountTheGamesDownloadedFromTheServer() {
		// the player's other device has uploaded a won and a lost game
		AppDriver.ask("{\"action\":\"updategames\",\"fb_sig_user\":\"10001\",\"isupdated\":1,\"games\":["
				+ "{\"gid\":501,\"tid\":5,\"score\":1000,\"elapsed\":2000},{\"gid\":502,\"tid\":5,\"score\":0,\"elapsed\":3000}]}");
		SettingsActivity settings = moveTo(AppDriver.startApp(), SETTINGS, SettingsActivity.class);
		syncOn(settings);
		JSONArray games = AppDriver.ask("{\"action\":\"getgamedata\",\"uid\":\"10001\"}").optJSONArray("games");
		// Won and total counts are taken from the server's full list, so the check holds whatever
		// games the user already had there.
		long won = 0;
		for (int i = 0; i < games.length(); i++)
			if (games.optJSONObject(i).optLong("score") > 0)
				won++;

		LeaderBoardsActivity boards = moveTo(settings, LEADER_BOARDS, LeaderBoardsActivity.class);
		boards.mostCorrectAnswersLayout.performClick();
		AppDriver.answerScreen(boards, true);
		assertEquals(won, leaderboardShown(boards).getLongExtra("score", -1));
		boards.mostQuestionsAttemptedLayout.performClick();
		assertEquals(games.length(), leaderboardShown(boards).getLongExtra("score", -1));
	}

	/** The leaderboard screen that was asked for; the list also holds plain starts, skipped here. */
	static Intent leaderboardShown(Activity screen) {
		// The one-element array lets the lambda hand out the found intent. Each poll takes one
		// started-for-result intent and drops it unless its action is the leaderboard view.
		Intent[] shown = new Intent[1];
		waitFor("the leaderboard", () -> {
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			if (started != null && "com.google.android.gms.games.VIEW_LEADERBOARD".equals(started.intent.getAction()))
				shown[0] = started.intent;
			return shown[0] != null;
		});
		return shown[0];
	}

	@Test
	public void signInFromTheDrawerConnectsPlayGames() {
		MainActivity main = AppDriver.startApp();
		pick(main, SIGN_IN);
		AppDriver.answerScreen(main, true);
		// Connection finishes in the background after the screen closes, so it is awaited.
		waitFor("Play Games", main.gamesSignIn::isConnected);
	}
}
