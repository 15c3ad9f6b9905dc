/*
 * Robolectric tests of the stats button. Tapping it asks to log in through the login prompt and
 * screen, and the stats screen then shows your row and the friends who played. `tapStats` presses
 * a theme row's Stats button, and `statsScreen` waits for the started activity and takes it over.
 * `friendRows` and `valuesOnly` turn the screen's views into text for the assertions. Each test
 * logs in by answering the login screen through `AppDriver.answerScreen`: false cancels, true
 * continues.
 */
package com.garnera.xquizite;

import static com.garnera.xquizite.AppDriver.dialog;
import static com.garnera.xquizite.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facebook.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	static void tapStats(MainActivity main, int position) {
		main.themeContainer.findViewWithTag(main.themes.get(position).getThemeId()).findViewById(R.id.btn_stats).performClick();
		// Gives the click's posted work 100 ms so the login prompt or the next screen exists
		// before the test looks.
		AppDriver.settle(100);
	}

	static StatsActivity statsScreen(MainActivity main) {
		// Polls until the main screen has queued an activity start, because the stats screen
		// starts only after login and the graph requests complete.
		waitFor("the stats screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		StatsActivity stats = AppDriver.follow(main, StatsActivity.class);
		// Lets the stats screen finish loading its rows before they are read.
		AppDriver.settle(300);
		return stats;
	}

	@Test
	public void statsButtonLogsInWithFriendsThenShowsYourRowAboveTheFriendsWhoPlayed() {
		MainActivity main = AppDriver.startApp();
		BoardActivity board = BoardTest.play(main, 0);
		// Six correct answers on theme 0 give the 6000 that later beats a friend's 5000.
		for (int i = 0; i < 6; i++)
			BoardTest.answerAndGoOn(board, true);
		board.onBackPressed();
		waitFor("the board to close", board::isFinishing);
		AppDriver.returnTo(main);

		// Cancel on the login screen leaves the main screen as it was
		tapStats(main, 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Cancelling leaves no token, no loading dialog and no started screen.
		AppDriver.answerScreen(main, false);
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(main.loadingDialog);
		assertNull(shadowOf(main).peekNextStartedActivity());

		tapStats(main, 0);
		AlertDialog prompt = dialog();
		assertEquals("Log In", shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Continuing on the login screen grants the permissions the app asked for, user_friends
		// among them.
		AppDriver.answerScreen(main, true);
		StatsActivity stats = statsScreen(main);
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
		assertEquals("every friend is kept, with or without a picture", 3, main.session.getThemes().size());

		String yours = AppDriver.texts(stats.userStatsLayout);
		assertTrue(yours, yours.startsWith("Sam C\n"));
		assertTrue(yours, yours.contains("6000"));
		// The adapter holds two friends, Ada Byrne and Lee Moss, while your own row sits in
		// `userStatsLayout`.
		assertEquals(2, stats.friendsList.getAdapter().getCount());
		String friends = friendRows(stats);
		assertTrue(friends, friends.contains("Ada Byrne") && friends.contains("Lee Moss"));

		// 6000 beats Lee's 5000: racing ahead is offered, and No thanks marks it handled
		assertTrue(stats.dialog.isShowing());
		stats.dialog.findViewById(R.id.btn_noThanks).performClick();
		// No thanks sets the session flag, so the offer counts as handled.
		assertTrue(stats.session.isRacingAheadShown());

		stats.backButton.performClick();
		assertTrue(stats.isFinishing());
	}

	@Test
	public void aLoginWithoutFriendsAsksForThemBeforeTheStats() {
		MainActivity main = AppDriver.startApp();
		// An empty listener means this first login does nothing beyond leaving a token that holds
		// only `public_profile`.
		main.facebookManager.setLoginListener(loggedIn -> {
		});
		main.facebookManager.logIn(new String[] {"public_profile"});
		AppDriver.answerScreen(main, true);
		tapStats(main, 1);
		// The second answer is for the login screen that the stats button opens to ask for the
		// missing `user_friends`.
		AppDriver.answerScreen(main, true);
		StatsActivity stats = statsScreen(main);
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
		assertEquals(1, stats.friendsList.getAdapter().getCount());
	}

	@Test
	public void withoutResultsYourRowShowsDashesAndTheInviteLayoutReplacesTheFriends() {
		MainActivity main = AppDriver.startApp();
		// Theme 5 has no results for this user, so every value in the row is a dash.
		tapStats(main, 5);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.answerScreen(main, true);
		StatsActivity stats = statsScreen(main);
		// With the labels stripped, the row reads the name and then six dashes, one per stat.
		assertEquals("Sam C\n-\n-\n-\n-\n-\n-\n", valuesOnly(AppDriver.texts(stats.userStatsLayout)));
		assertEquals(View.GONE, stats.friendsList.getVisibility());
		assertEquals(View.VISIBLE, stats.inviteLayout.getVisibility());

		stats.findViewById(R.id.btn_invite_Stats).performClick();
		assertEquals("Invite friends", shadowOf(dialog()).getTitle().toString());
	}

	static String friendRows(StatsActivity stats) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < stats.friendsList.getAdapter().getCount(); i++)
			rows.append(AppDriver.texts(stats.friendsList.getAdapter().getView(i, null, stats.friendsList)));
		return rows.toString();
	}

	/** The row's texts without its labels. */
	static String valuesOnly(String rowTexts) {
		// Removes each label together with its newline, e.g. "Score\n-\n" becomes "-\n", and
		// leaves the values in order.
		return rowTexts.replaceAll("(Fastest time|Average speed|Rank|Score|Correct|Incorrect)\n", "");
	}
}
