/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the result of a screen that the SDK started (the login screen) to what was registered on
 * this manager for its request code; onActivityResult returns false for any other request code.
 */
public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/** What the SDK does with one screen's result. */
	interface ResultHandler {
		void onResult(int resultCode, Intent data);
	}

	public static class Factory {

		public static CallbackManager create() {
			return new Impl();
		}
	}

	public static class Impl implements CallbackManager {

		private final Map<Integer, ResultHandler> handlers = new HashMap<>();

		public void register(int requestCode, ResultHandler handler) {
			handlers.put(requestCode, handler);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			ResultHandler handler = handlers.get(requestCode);
			if (handler == null) return false;
			handler.onResult(resultCode, data);
			return true;
		}
	}
}
