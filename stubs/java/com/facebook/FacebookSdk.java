/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static boolean initialized;

	private FacebookSdk() {
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized void sdkInitialize(Context context) {
		initialized = true;
	}
}
