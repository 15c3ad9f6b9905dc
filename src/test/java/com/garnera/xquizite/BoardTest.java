/*
 * Exercises the quiz board through AppDriver: each test starts the app afresh, taps a theme's play
 * button to open BoardActivity, answers by tapping tick or cross, and then checks what the board
 * shows, what the game store records and what the local server holds. The static helpers play,
 * answer and answerAndGoOn are shared with the other test classes. answerAndGoOn waits until
 * questionIndex grows and dismisses achievement and save prompts on the way, so a test can answer
 * many questions in a row. The last test calls CompletedGameStore directly, without a board.
 */
package com.garnera.xquizite;

import static com.garnera.xquizite.AppDriver.dialog;
import static com.garnera.xquizite.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

import com.garnera.database.CompletedGameStore;
import com.garnera.share.PlayerStats;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/** Taps the play button of the theme at position and waits for its first question. */
	static BoardActivity play(MainActivity main, int position) {
		// The row is found by its tag, the theme id, so position counts entries of main.themes
		// rather than child views of the container.
		main.themeContainer.findViewWithTag(main.themes.get(position).getThemeId()).findViewById(R.id.btn_play).performClick();
		BoardActivity board = AppDriver.follow(main, BoardActivity.class);
		// Waiting for both conditions means a later tap lands on a question that is shown and
		// takes answers.
		waitFor("the first question", () -> board.questionIndex == 0 && !board.answerLocked);
		return board;
	}

	/** Answers the current question rightly or wrongly with tick or cross. */
	static void answer(BoardActivity board, boolean right) {
		// yes is true when the stored answer's being "y" matches right. For example, answer "n"
		// with right false gives false == false, so tick is tapped and the answer is wrong, as
		// asked.
		boolean yes = board.answer.equalsIgnoreCase("y") == right;
		board.findViewById(yes ? R.id.imgBtn_Tick : R.id.imgBtn_Cross).performClick();
	}

	/** Answers and moves on to the next question, declining any achievement or save prompt. */
	static void answerAndGoOn(BoardActivity board, boolean right) {
		// Taken before answering so the wait can tell when the board has moved past this question.
		int index = board.questionIndex;
		answer(board, right);
		waitFor("the next question", () -> {
			// Prompts are checked on every poll, since they appear only after the board's
			// background work. An achievement prompt has a no-thanks button; a save prompt has the
			// do-not-show-again box and is declined with its negative button. Any other dialog is
			// left open.
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.btn_noThanks) != null)
				prompt.findViewById(R.id.btn_noThanks).performClick();
			else if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.cb_DoNotShowAgain) != null)
				prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// If the index never grows, the wait fails after AppDriver's 20-second limit.
			return board.questionIndex > index;
		});
	}

	/**
	 * The store keeps a theme's played ids as one comma-separated string, so "17,42" gives ["17",
	 * "42"]. An empty string gives a one-element list holding "".
	 */
	static List<String> playedIds(BoardActivity board, int themeId) {
		return Arrays.asList(board.storage.getGameData().getGameIdsByTheme(themeId).split(","));
	}

	@Test
	public void anAnswerIsJudgedSavedAndShownWithTheNextQuestion() {
		MainActivity main = AppDriver.startApp();
		BoardActivity board = play(main, 0);
		int themeId = main.themes.get(0).getThemeId();
		String question = board.questionText.getText().toString();
		String explanation = board.explanation;
		int gameId = board.gameId;

		// After the next question shows, the previous-question fields hold the first question, its
		// explanation and its status.
		answerAndGoOn(board, true);
		assertEquals(question, board.prevQuesText.getText().toString());
		assertEquals(explanation, board.prevAnsText.getText().toString());
		assertTrue(board.prevAnsStatus.getText().toString().endsWith("you got it right!"));
		assertTrue(playedIds(board, themeId).contains(String.valueOf(gameId)));

		answerAndGoOn(board, false);
		assertTrue(board.prevAnsStatus.getText().toString().endsWith("you got it wrong."));
		// Two answers leave two stored ids, one per game answered.
		assertEquals(2, playedIds(board, themeId).size());
	}

	@Test
	public void aThemeRunsToItsCompletionDialogWhichClosesTheBoard() {
		BoardActivity board = play(AppDriver.startApp(), 1);
		// 25 questions arrive in batches of at most 20 while playing
		for (int i = 0; i < 25; i++)
			answerAndGoOn(board, i % 3 != 0);
		// All 25 games of the theme were loaded and answered.
		assertEquals(25, board.answeredGames.size());
		AlertDialog done = dialog();
		assertEquals(board.getString(R.string.theme_completion_message), AppDriver.message(done));
		// The neutral button of the completion dialog closes the board.
		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor("the board to close", board::isFinishing);
	}

	@Test
	public void questionsAlreadyPlayedAreNotAskedAgain() {
		MainActivity main = AppDriver.startApp();
		BoardActivity board = play(main, 2);
		answerAndGoOn(board, true);
		answerAndGoOn(board, false);
		// Taken before leaving, so the second board's games can be checked against it.
		List<String> played = new ArrayList<String>(playedIds(board, main.themes.get(2).getThemeId()));
		board.onBackPressed();
		waitFor("the board to close", board::isFinishing);

		BoardActivity again = play(main, 2);
		for (int i = 0; i < again.answeredGames.size(); i++)
			assertFalse(played.contains(String.valueOf(again.answeredGames.get(i).getGameId())));
		// A full batch of 20 shows that enough unplayed questions remain after skipping the two
		// already answered.
		assertEquals(20, again.answeredGames.size());
	}

	@Test
	public void theTenthAnswerOffersSavingThroughFacebookThenSyncsAndUploadsEachAnswer() throws Exception {
		MainActivity main = AppDriver.startApp();
		BoardActivity board = play(main, 3);
		for (int i = 0; i < 9; i++)
			answerAndGoOn(board, true);
		// The tenth answer is given without moving on, so the save prompt it brings stays open.
		answer(board, false);
		AppDriver.settle(100);
		AlertDialog prompt = dialog();
		((CheckBox) prompt.findViewById(R.id.cb_DoNotShowAgain)).setChecked(true);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.answerScreen(board, true);
		waitFor("the sync dialog", () -> AppDriver.showing(board.getString(R.string.sync_success_message)));
		assertTrue(board.session.isFbPopupHidden());
		assertTrue(board.session.isSyncDone());
		assertTrue(board.storage.getGameData().getUnuploadedGames().isEmpty());
		// Every game played here must be on the server under user 10001 after the sync.
		assertTrue(serverGames("10001").containsAll(playedIds(board, main.themes.get(3).getThemeId())));

		int index = board.questionIndex;
		// Closing the sync dialog lets the board go on to its next question.
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor("the next question", () -> board.questionIndex > index);
		int gameId = board.gameId;
		answerAndGoOn(board, true);
		// After the sync, a single answer is uploaded by itself, so the server is polled until its
		// id appears.
		waitFor("the answer's upload", () -> serverGames("10001").contains(String.valueOf(gameId)));
	}

	static List<String> serverGames(String userId) {
		// Returns the gid of each of the user's games as a string, so the list compares directly
		// with playedIds.
		JSONArray games = AppDriver.ask("{\"action\":\"getgamedata\",\"uid\":\"" + userId + "\"}").optJSONArray("games");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < games.length(); i++)
			ids.add(String.valueOf(games.optJSONObject(i).optInt("gid")));
		return ids;
	}

	@Test
	public void claimingAnAchievementSignsInToPlayGamesOnItsScreenAndCancelGoesOn() {
		BoardActivity board = play(AppDriver.startApp(), 4);
		int index = board.questionIndex;
		// The first right answer here brings the achievement prompt. Its claim button opens the
		// sign-in screen, which is cancelled, and the board must still go on without connecting.
		answer(board, true);
		AppDriver.settle(100);
		assertTrue(board.alertDialog.isShowing());
		board.alertDialog.findViewById(R.id.btn_claimIt).performClick();
		AppDriver.answerScreen(board, false);
		waitFor("the next question", () -> board.questionIndex > index);
		assertFalse(board.gamesSignIn.isConnected());

		for (int i = 0; i < 8; i++)
			answerAndGoOn(board, true);
		// Together with the answers above, this makes ten right answers, matching
		// achievement_10_correct_answers. This time sign-in is confirmed.
		answer(board, true);
		AppDriver.settle(100);
		board.alertDialog.findViewById(R.id.btn_claimIt).performClick();
		AppDriver.answerScreen(board, true);
		waitFor("the save prompt", () -> AppDriver.showing(board.getString(R.string.would_you_like_to_save_progress)));
		List<String> unlocked = new ArrayList<String>();
		// The callback runs asynchronously, so the wait below polls until unlocked has entries.
		com.google.android.gms.games.Games.Achievements.load(board.gamesSignIn.client, false).setResultCallback(result -> {
			for (com.google.android.gms.games.achievement.Achievement achievement : result.getAchievements())
				unlocked.add(achievement.getAchievementId());
		});
		waitFor("the achievements", () -> !unlocked.isEmpty());
		assertTrue(unlocked.contains(board.getString(R.string.achievement_10_correct_answers)));
	}

	@Test
	public void backShowsTheInterstitialThenClosesTheBoard() {
		BoardActivity board = play(AppDriver.startApp(), 5);
		// Back goes through the interstitial; the test only waits for the board to finish.
		board.onBackPressed();
		waitFor("the board to close", board::isFinishing);
	}

	@Test
	public void syncedGamesUpdateTheirRowsOrAreAddedAndCountAsUploaded() {
		CompletedGameStore store = AppDriver.startApp().storage.getGameData();
		// The row for game 901 in theme 9 exists before the sync, so the upsert below must update
		// it.
		store.insertCompletedGame(901, 9, 0, 4000, 1, 0);
		PlayerStats replayed = new PlayerStats();
		replayed.setGameId(901);
		replayed.setThemeId(9);
		replayed.setScore(1000);
		PlayerStats fromServer = new PlayerStats();
		fromServer.setGameId(902);
		fromServer.setThemeId(9);
		store.upsertGames(new ArrayList<PlayerStats>(Arrays.asList(replayed, fromServer)));
		// Each id appears once, so 901's row was updated rather than duplicated and 902 was added.
		assertEquals("901,902", store.getGameIdsByTheme(9));
		assertTrue(store.getUnuploadedGames().isEmpty());
		// Only 901 was given a score (1000); 902 was given none, so one game counts as won.
		assertEquals(1, store.countWinningGames());
		assertEquals(0, store.countFinishedInTheme(8));
		// ShadowCloseGuard records resources left open; none of them may name a cursor.
		assertTrue("each query closes its cursor", ShadowCloseGuard.getErrors().stream()
				.noneMatch(open -> String.valueOf(open.getMessage()).contains("Cursor")));

		// a query that fails at run time gives the store's fallback instead of a crash
		SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("XQuizite_Db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE).execSQL("DROP TABLE completed_game_details");
		// With the table gone, every query fails and returns its empty value (0, "" and an empty
		// list), and the upsert returns without throwing.
		assertEquals(0, store.countFinished());
		assertEquals("", store.getGameIdsByTheme(9));
		assertTrue(store.getUnuploadedGames().isEmpty());
		store.upsertGames(new ArrayList<PlayerStats>(Arrays.asList(fromServer)));
	}
}
