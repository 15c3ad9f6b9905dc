/*
 * Robolectric tests of the app's start against its server. They check that the main screen lists
 * the server's themes and that a theme's progress bar follows its finished games. They also check
 * that overlapping requests from many threads each get their own reply, and that a user id with
 * unusual characters comes back from the server unchanged. `progress` reads one theme row's
 * progress bar and is shared by these checks.
 */
package com.garnera.xquizite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheServersThemesOnTheMainScreen() {
		MainActivity main = AppDriver.startApp();
		String screen = AppDriver.texts(main.themeContainer);
		assertTrue(screen, screen.contains("World Capitals"));
		assertTrue(screen, screen.contains("History"));
	}

	@Test
	public void aThemesProgressFollowsItsFinishedGames() {
		MainActivity main = AppDriver.startApp();
		BoardActivity board = BoardTest.play(main, 0);
		for (int i = 0; i < 5; i++)
			BoardTest.answerAndGoOn(board, true);
		board.onBackPressed();
		AppDriver.waitFor("the board to close", board::isFinishing);
		AppDriver.returnTo(main);
		// Expects 20 percent: 5 * 100 / 25 = 20, with 25 as the count the test divides by.
		assertEquals(5 * 100 / 25, progress(main, 0));
		// Only the played theme moves; the second one stays at 0.
		assertEquals(0, progress(main, 1));
	}

	@Test
	public void overlappingRequestsEachGetTheirOwnAnswer() throws Exception {
		// Eight threads and 40 submitted requests make the two kinds of request overlap on the
		// server.
		ExecutorService requests = Executors.newFixedThreadPool(8);
		List<Future<JSONObject>> themes = new ArrayList<>(), games = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			themes.add(requests.submit(() -> AppDriver.ask("{\"action\":\"getthemes\"}")));
			games.add(requests.submit(() -> AppDriver.ask("{\"action\":\"getgamedata\",\"uid\":\"10002\"}")));
		}
		for (int i = 0; i < 20; i++) {
			// Each future must hold the key of its own kind of request, so crossed replies fail
			// here.
			assertTrue(themes.get(i).get().has("themes"));
			assertTrue(games.get(i).get().has("games"));
		}
		requests.shutdown();
	}

	@Test
	public void aPostedValueReachesTheServerAsItWasSent() throws Exception {
		// Spaces, `&`, `+`, `%`, parentheses and non-ASCII letters would all change if a form or
		// URL encoding step were skipped or applied twice.
		String uid = "Zoë & Ωmar +1 (100%)";
		JSONObject game = new JSONObject().put("gid", 101).put("tid", 1).put("score", 1000).put("elapsed", 3000);
		AppDriver.ask(new JSONObject().put("action", "updategames").put("fb_sig_user", uid)
				.put("games", new JSONArray().put(game)).toString());
		JSONObject stats = AppDriver.ask(new JSONObject().put("action", "getstats").put("themeid", 1).put("uid", uid).toString());
		// The id read back through `getstats` must equal the one written through `updategames`.
		assertEquals(uid, stats.getJSONArray("stats").getJSONObject(0).getString("uid"));
	}

	static int progress(MainActivity main, int position) {
		// Rows are tagged with their theme id, so `position` indexes `main.themes`, not the
		// container's children.
		View row = main.themeContainer.findViewWithTag(main.themes.get(position).getThemeId());
		return ((ProgressBar) row.findViewById(R.id.progressBar_Theme)).getProgress();
	}
}
