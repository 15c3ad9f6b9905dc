/*
 * Checks features around the quiz through the AppDriver and NavTest helpers: the sound button,
 * sharing and contact intents, the review row, interstitial and banner ads, push registration and
 * notifications, the first-theme achievement and analytics hits. Each test starts the app afresh
 * with AppDriver.startApp and acts through views or drawer items. It then reads started intents,
 * the session (GameSettings), AdManager's static counters or Robolectric shadows. The helper
 * started unwraps chooser intents, so assertions see the intent inside the chooser.
 */
package com.garnera.xquizite;

import static com.garnera.xquizite.AppDriver.dialog;
import static com.garnera.xquizite.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.garnera.ads.AdManager;
import com.garnera.ads.BannerAdHolder;
import com.garnera.share.ReviewView;
import com.garnera.support.GameSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

	/** The next started activity's intent, skipping none; unwraps a chooser. */
	static Intent started(MainActivity main) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("an activity was started", intent);
		// A chooser carries the intent it offers in EXTRA_INTENT; any other intent is returned as
		// it is.
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	/** Whether the background music plays; GameSettings keeps its player to itself. */
	static boolean musicPlays(GameSettings session) throws ReflectiveOperationException {
		// musicPlayer is private, so it is read by reflection; renaming the field makes this
		// throw.
		Field player = GameSettings.class.getDeclaredField("musicPlayer");
		player.setAccessible(true);
		return ((MediaPlayer) player.get(session)).isPlaying();
	}

	@Test
	public void theSoundButtonCyclesTheFourSoundStatesAndKeepsThem() throws Exception {
		// Giving every source an empty MediaInfo lets the shadow player prepare and play without
		// real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MainActivity main = AppDriver.startApp();
		assertEquals(main.findViewById(R.id.customActionBarContainer), main.soundButton.getParent());
		// Indexed by state minus one: 1 effects only, 2 music only, 3 all on, 4 all off.
		int[] images = {R.drawable.sound_effects_only, R.drawable.sound_music_only, R.drawable.sound_all_on, R.drawable.sound_all_off};
		assertEquals(3, main.session.getSoundState());
		// the music pauses with each screen and plays again when it returns
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings.pause();
		assertFalse(musicPlays(main.session));
		settings.resume();
		assertTrue(musicPlays(main.session));
		// Starting from 3, each click moves 3→4→1→2→3→4, so the states wrap from 4 back to 1.
		for (int expected : new int[] {4, 1, 2, 3, 4}) {
			main.soundButton.performClick();
			assertEquals(expected, main.session.getSoundState());
			assertEquals(images[expected - 1], shadowOf(main.soundButton.getBackground()).getCreatedFromResId());
		}
		// A new GameSettings reads the stored state, so the last state, 4, was kept.
		assertEquals(4, new GameSettings(main).getSoundState());
	}

	@Test
	public void shareAppOffersFacebookAndTwitterWithTheServersShareTextAndContactUsOpensAMail() {
		MainActivity main = AppDriver.startApp();
		NavTest.pick(main, NavTest.SHARE_APP);
		assertEquals(main.getString(R.string.share_app), shadowOf(dialog()).getTitle().toString());
		// The positive button shares on Facebook, with the session's share link as the u
		// parameter.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(100);
		Intent facebook = started(main);
		assertTrue(facebook.getDataString(), facebook.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=")
				&& facebook.getData().getQueryParameter("u").equals(main.session.getShareLink()));

		NavTest.pick(main, NavTest.SHARE_APP);
		// The negative button shares on Twitter, with the session's share message in the text.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.settle(100);
		Intent twitter = started(main);
		assertTrue(twitter.getData().getQueryParameter("text").contains(main.session.getShareMessage()));

		NavTest.pick(main, NavTest.CONTACT_US);
		Intent mail = started(main);
		assertEquals("mailto:support@support.example", mail.getDataString());
	}

	/** Starts the app after ten games and gives its review row, before the fourth theme. */
	static View reviewRow() {
		// Storing a game count of 10 before startup makes the main screen add the review row,
		// which sits inside the fourth child of the theme container.
		RuntimeEnvironment.getApplication().getSharedPreferences("xquizite_prefs", Context.MODE_PRIVATE).edit()
				.putLong("GAME_COUNT", 10).commit();
		MainActivity main = AppDriver.startApp();
		View review = main.themeContainer.findViewById(R.id.rlReview);
		assertEquals(main.themeContainer.getChildAt(3), review.getParent());
		return review;
	}

	@Test
	public void afterTenGamesTheReviewRowLeadsToTheStorePageThenHidesForGood() {
		View review = reviewRow();
		MainActivity main = (MainActivity) review.getContext();
		review.findViewById(R.id.btn_yes).performClick();
		// Yes is tapped twice, once per step of the row, before the store intent is expected. The
		// row then hides, and noThanksTime becomes -1.
		review.findViewById(R.id.btn_yes).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.garnera.xquizite", started(main).getDataString());
		assertEquals(View.GONE, review.getVisibility());
		assertEquals(-1, main.session.getNoThanksTime());
	}

	@Test
	public void notReallyInTheReviewRowOffersAFeedbackMail() {
		View review = reviewRow();
		MainActivity main = (MainActivity) review.getContext();
		// Not really followed by yes leads to the feedback mail instead of the store.
		review.findViewById(R.id.btn_notreally).performClick();
		review.findViewById(R.id.btn_yes).performClick();
		Intent feedback = started(main);
		assertEquals("feedback@support.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(View.GONE, review.getVisibility());
		assertEquals(-1, main.session.getNoThanksTime());

		// the compete prompt's yes leads to the invite prompt, whose yes invites and hides it
		View compete = new ReviewView(main).createView(2);
		compete.findViewById(R.id.btn_yes).performClick();
		compete.findViewById(R.id.btn_yes).performClick();
		assertEquals("Invite friends", shadowOf(dialog()).getTitle().toString());
		assertEquals(View.GONE, compete.findViewById(R.id.rlReview).getVisibility());
	}

	@Test
	public void interstitialsFollowTheServersConfigAndTheScreenChangesWhenOneCloses() {
		MainActivity main = AppDriver.startApp();
		AdManager ads = AdManager.getInstance(main);
		// A screen count of 2 with shares of 3 and 7 is the configuration fetched from the server.
		waitFor("the ad config", () -> ads.getScreenCount() == 2);
		assertEquals(3, ads.getGooglePercentage());
		assertEquals(7, ads.getAmazonPercentage());

		SettingsActivity settings = NavTest.moveTo(main, NavTest.SETTINGS, SettingsActivity.class);
		// The first move only counts; the second shows an ad and resets the counter to 0.
		assertEquals("no ad on the first move", 1, AdManager.screenCounter);
		NavTest.pick(settings, NavTest.HOME);
		assertEquals("an ad on the second", 0, AdManager.screenCounter);
		// The move home happens after the ad closes, so the intent is awaited.
		waitFor("the move home", () -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharesThatMakeTenShowAnAdOnEveryRollOthersNoneAndAFailedConfigFetchKeepsThem() {
		MainActivity main = AppDriver.startApp();
		AdManager ads = AdManager.getInstance(main);
		waitFor("the ad config", () -> ads.getScreenCount() == 2);
		// a larger Google share shows an ad on every roll
		ads.setScreenCount(1);
		// With a screen count of 1 and shares of 7 and 3 summing to 10, every call shows an ad and
		// the counter stays at 0.
		ads.setGooglePercentage(7);
		ads.setAmazonPercentage(3);
		for (int i = 0; i < 20; i++) {
			ads.showInterstitial("nowhere");
			assertEquals("an ad on each move", 0, AdManager.screenCounter);
			AppDriver.settle(30);
		}
		// Shares of 3 and 3 sum to 6, so no ad shows and the counter climbs 1, 2, 3 without a
		// reset.
		ads.setGooglePercentage(3);
		ads.setAmazonPercentage(3);
		for (int i = 1; i <= 3; i++) {
			ads.showInterstitial("nowhere");
			assertEquals(i, AdManager.screenCounter);
		}

		AppDriver.freshProcess();
		// A fresh process forces a new instance, whose config fetch fails; both shares still read
		// 3, as last set above.
		AdManager failed = AdManager.getInstance(main, MainActivity.SERVER_URL, "unit", "key");
		AppDriver.settle(1000);
		assertEquals(3, failed.getAmazonPercentage());
		assertEquals(3, failed.getGooglePercentage());
	}

	@Test
	public void bannersLoadAndTheInHouseGamesShowAsCardsThatOpenTheirStorePages() {
		MainActivity main = AppDriver.startApp();
		ViewGroup banner = (ViewGroup) ((LinearLayout) main.findViewById(R.id.ll_adTabMain)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		// The banner loaded into the main screen's ad tab has exactly one child.
		assertEquals(1, banner.getChildCount());
		BannerAdHolder holder = new BannerAdHolder(main, null);
		LinearLayout layout = new LinearLayout(main);
		holder.showIn(layout);
		// Showing twice in one layout leaves a single banner view.
		holder.showIn(layout);
		assertEquals("a new banner replaces the old one", 1, layout.getChildCount());

		LinearLayout cards = (LinearLayout) main.themeContainer.findViewById(R.id.ll_for_both);
		// The in-house game cards arrive from the server later, so their count is awaited.
		waitFor("the game cards", () -> cards.getChildCount() == 2);
		String texts = AppDriver.texts(cards);
		assertTrue(texts, texts.contains("Word Ladder") && texts.contains("Flag Match"));
		cards.getChildAt(0).performClick();
		assertTrue(started(main).getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example."));
	}

	@Test
	public void theAppRegistersForPushAndAPushedMessageShowsANotificationThatOpensTheApp() throws Exception {
		MainActivity main = AppDriver.startApp();
		// Startup starts the push registration service; its intent also carries the registration
		// id read below.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		String pin = registration.getStringExtra("registration_id");
		// The id must reach the server's pin list, which is polled until it shows up.
		waitFor("the pin on the push server", () -> {
			JSONArray pins = AppDriver.ask("{\"action\":\"getpins\"}").optJSONArray("pins");
			return pins.toString().contains(pin);
		});

		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Five new themes!");
		// A RECEIVE intent with a message extra makes the service post a notification with that
		// text, opening SplashActivity.
		Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 2);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Five new themes!", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SplashActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aFinishedThemeOffersTheFirstThemeAchievementOnceAndClaimingItUnlocksIt() {
		MainActivity main = AppDriver.startApp();
		BoardActivity board = BoardTest.play(main, 5);
		for (int i = 0; i < 25; i++)
			BoardTest.answerAndGoOn(board, true);
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor("the board to close", board::isFinishing);

		MainActivity again = AppDriver.startApp();
		// On the next start, the main screen offers the first-theme achievement.
		assertTrue(again.dialog.isShowing());
		again.dialog.findViewById(R.id.btn_claimIt).performClick();
		AppDriver.answerScreen(again, true);
		waitFor("the unlock", again.session::isFirstThemeMessageShown);
		assertTrue(again.session.getThemesCompleted().contains(String.valueOf(again.themes.get(5).getThemeId())));

		MainActivity third = AppDriver.startApp();
		// A third start has no sign-in pending, so the offer appears only once.
		assertFalse(third.pendingSignIn);
	}

	@Test
	public void screensAndEventsReachTheAnalyticsTracker() {
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getSentHits();
		// The hit list is live and cleared first, so only this test's hits are checked. &cd is the
		// screen name, &ea the event action and &ec the event category.
		hits.clear();
		MainActivity main = AppDriver.startApp();
		BoardTest.play(main, 0);
		assertTrue(hits.toString(), hits.stream().anyMatch(hit -> "MAIN_SCREEN".equals(hit.get("&cd"))));
		assertTrue(hits.toString(), hits.stream().anyMatch(hit -> "BOARD_SCREEN".equals(hit.get("&cd"))));
		assertTrue(hits.toString(), hits.stream().anyMatch(hit -> "PLAY".equals(hit.get("&ea"))
				&& "MAIN_SCREEN_AP_1.4".equals(hit.get("&ec"))));
	}
}
