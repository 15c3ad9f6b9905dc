/*
 * Computes the player's figure for a tapped leaderboard row from local storage or the session. It
 * then starts the games sign-in and, once that succeeds, submits the figure and hands the outcome
 * to LeaderBoardsResultCallback. The chosen board and figure are held in leaderboardId and record
 * between onClick and onSignInSuccess. dismissProgress clears leaderboardId, so a later sign-in
 * with no row tapped submits nothing. onReady sets this screen as the sign-in listener every time
 * and builds the drawer only once.
 */
package com.garnera.xquizite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.settings.AppConstants;

/**
 * Three leaderboards; a row submits the player's local record to its board, then opens it.
 */
public class LeaderBoardsActivity extends BaseGameActivity implements View.OnClickListener,
		GamesSignIn.SignInListener {

	RelativeLayout headerLayout = null, mostCorrectAnswersLayout = null,
			mostThemesCompletedLayout = null, mostQuestionsAttemptedLayout = null;
	ImageButton backButton = null;
	ImageView logoImage = null, correctAnswersImage = null, themesCompletedImage = null,
			questionsAttemptedImage = null;
	TextView titleText = null, correctAnswersText = null, themesCompletedText = null,
			questionsAttemptedText = null;
	GamesSignIn gamesSignIn = null;
	String leaderboardId = null;
	/**
	 * Figure submitted at the next successful sign-in; it is set together with leaderboardId in
	 * onClick.
	 */
	private long record = 0;
	/**
	 * Keeps a second onReady from building the navigation drawer again.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderboards);
		headerLayout = (RelativeLayout) findViewById(R.id.rl_header_LeaderBoards);
		backButton = (ImageButton) findViewById(R.id.ib_back_LeaderBoards);
		logoImage = (ImageView) findViewById(R.id.iv_logo_LeaderBoards);
		titleText = (TextView) findViewById(R.id.tv_title_LeaderBoards);
		mostCorrectAnswersLayout = (RelativeLayout) findViewById(R.id.rl_mostCorrectAnswers);
		correctAnswersImage = (ImageView) findViewById(R.id.iv_correctAnswers);
		correctAnswersText = (TextView) findViewById(R.id.tv_correctAnswers);
		mostThemesCompletedLayout = (RelativeLayout) findViewById(R.id.rl_mostThemesCompleted);
		themesCompletedImage = (ImageView) findViewById(R.id.iv_themesCompleted);
		themesCompletedText = (TextView) findViewById(R.id.tv_themesCompleted);
		mostQuestionsAttemptedLayout = (RelativeLayout) findViewById(R.id.rl_mostQuestionsAttempted);
		questionsAttemptedImage = (ImageView) findViewById(R.id.iv_questionsAttempted);
		questionsAttemptedText = (TextView) findViewById(R.id.tv_questionsAttempted);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onReady() {
		gamesSignIn = GamesSignIn.getInstance(this);
		// Set on every onReady, so sign-in results reach this screen whenever it comes back to the
		// front.
		gamesSignIn.setListener(this);
		runOnUiThread(new LeaderBoardsLayoutUpdater(this));
		if (firstLoad) {
			firstLoad = false;
			setupNavDrawer(AppConstants.ScreenType.LEADER_BOARD_SCREEN.name(), gamesSignIn);
		}
		trackScreen(AppConstants.ScreenType.LEADER_BOARD_SCREEN.name());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back_LeaderBoards:
			finish();
			return;
		case R.id.rl_mostCorrectAnswers:
			leaderboardId = getString(R.string.leaderboard_most_correct_answers);
			record = storage.getGameData().countWinningGames();
			break;
		case R.id.rl_mostThemesCompleted:
			leaderboardId = getString(R.string.leaderboard_most_themes_completed);
			// Completed themes are stored as a comma-separated string, so the count is the number
			// of pieces: "3,7,12" gives 3, and a null string gives 0.
			record = session.getThemesCompleted() == null ? 0 : session.getThemesCompleted().split(",").length;
			break;
		case R.id.rl_mostQuestionsAttempted:
			leaderboardId = getString(R.string.leaderboard_most_questions_attempted);
			record = storage.getGameData().countFinished();
			break;
		}
		// The loading dialog stays up until dismissProgress runs, which also clears the pending
		// board.
		showLoadingDialog();
		// Submits at once when connected, else once the sign-in succeeds.
		gamesSignIn.signIn();
	}

	@Override
	public void onSignInSuccess() {
		// leaderboardId is null when sign-in succeeds without a pending row tap, so nothing is
		// submitted then.
		if (leaderboardId != null)
			Games.Leaderboards.submitScoreImmediate(gamesSignIn.client, leaderboardId, record)
					.setResultCallback(new LeaderBoardsResultCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This screen has no Facebook manager, so null is passed as the first argument.
		handOnResult(null, requestCode, resultCode, data);
	}

	/**
	 * Clearing leaderboardId here stops a later sign-in from submitting the same record again.
	 */
	void dismissProgress() {
		leaderboardId = null;
		dismissLoadingDialog();
	}
}
