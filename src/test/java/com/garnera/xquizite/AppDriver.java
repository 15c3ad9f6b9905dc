package com.garnera.xquizite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.function.Consumer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.facebook.FacebookSdk;
import com.garnera.ads.AdManager;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.net.JsonHttp;
import com.garnera.support.ApplicationStorage;

import localserver.LocalServer;

/**
 * Drives the app as a user does: follows the activities it starts and lets the main Looper and
 * the app's background threads (server requests) run.
 */
final class AppDriver {

	static {
		LocalServer.start();
		// On Android URL.getContent() gives the response stream; the desktop JVM would decode
		// images instead, so the host is made to answer as a device does.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/**
	 * Clears what the app kept in memory, as a new process of the app would have it: the Play
	 * Games and ad singletons, the application's objects and the Facebook SDK (which takes the
	 * login back from its cache); what it saved stays.
	 */
	static void freshProcess() {
		try {
			for (Class<?> singleton : new Class<?>[] {GamesSignIn.class, AdManager.class}) {
				Field instance = singleton.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			Field initialized = FacebookSdk.class.getDeclaredField("initialized");
			initialized.setAccessible(true);
			initialized.set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		AdManager.screenCounter = 0;
		AdManager.googleLoaded = false;
		AdManager.amazonLoaded = false;
		ApplicationStorage storage = (ApplicationStorage) RuntimeEnvironment.getApplication();
		storage.setGameSettings(null);
		storage.setGameData(null);
		storage.startupDone = false;
	}

	/** The latest dialog, which must be showing. */
	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
		return dialog;
	}

	/** Whether the latest dialog is showing with this message. */
	static boolean showing(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && message.equals(message(dialog));
	}

	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Posts a request to the local quiz server, as the app does. */
	static JSONObject ask(String json) {
		try {
			return JsonHttp.postJson(false, MainActivity.SERVER_URL, new JSONObject(json));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			settle(50);
		}
	}

	/** Lets background threads work for the given real time, running the main Looper meanwhile. */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Starts the activity that from started last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * Does the user's part on the login or sign-in screen that from started last (Continue when
	 * ok, else Cancel) and hands its result back to from, paused meanwhile, as the system does.
	 */
	@SuppressWarnings("unchecked")
	static void answerScreen(Activity from, boolean ok) {
		waitFor("the login screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		controllers.get(from).pause();
		Activity screen;
		try {
			screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		dialog().getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(100);
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		controllers.get(from).resume();
		settle(200);
	}

	/** Brings a screen that another one covered back to the front. */
	static void returnTo(Activity screen) {
		controllers.get(screen).pause().stop().restart().start().resume();
		settle(100);
	}

	/** Starts the app at its launcher and follows the splash screen to the main screen. */
	static MainActivity startApp() {
		return startApp(splash -> {
		});
	}

	static MainActivity startApp(Consumer<Activity> onSplash) {
		freshProcess();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		onSplash.accept(splash);
		waitFor("the splash to open the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(splash, MainActivity.class);
		waitFor("the themes", () -> main.themeContainer.getChildCount() > 0 && main.loadingDialog == null);
		return main;
	}

	/** The visible texts of a view tree, one a line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
