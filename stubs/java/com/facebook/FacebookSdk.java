/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the current token and profile in the app's shared preferences, as the SDK keeps its own,
 * so that they outlive a restart of the app until logout.
 */
public final class FacebookSdk {

	private static boolean initialized;
	private static SharedPreferences cache;

	private FacebookSdk() {
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	/** Takes back the token and profile of the last login, if it has not logged out since. */
	public static synchronized void sdkInitialize(Context context) {
		initialized = true;
		cache = context.getSharedPreferences("com.facebook.sdk.cache", Context.MODE_PRIVATE);
		AccessToken.restore(cache.contains("token") ? new AccessToken(cache.getString("token", null),
				cache.getString("user", null), cache.getStringSet("permissions", null)) : null);
		Profile.restore(cache.contains("profile") ? new Profile(cache.getString("profile", null),
				cache.getString("name", null), cache.getString("picture", null)) : null);
	}

	static synchronized void save(AccessToken token) {
		if (cache == null) return;
		if (token == null) cache.edit().remove("token").remove("user").remove("permissions").apply();
		else cache.edit().putString("token", token.getToken()).putString("user", token.getUserId())
				.putStringSet("permissions", token.getPermissions()).apply();
	}

	static synchronized void save(Profile profile) {
		if (cache == null) return;
		if (profile == null) cache.edit().remove("profile").remove("name").remove("picture").apply();
		else cache.edit().putString("profile", profile.getId()).putString("name", profile.getName())
				.putString("picture", profile.pictureUrl).apply();
	}
}
