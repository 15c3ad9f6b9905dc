/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.LocalUser;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Logs the local user of the user file in, without any UI: the login is posted to the main
 * Looper and always succeeds (unless the user file cannot be read, reported through onError).
 */
public class LoginManager {

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;
	private int tokenCount;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) instance = new LoginManager();
		return instance;
	}

	/** The last registered callback is the one the next login reports to. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Grants the asked permissions plus those the current token holds, then sets the current
	 * token and profile and reports onSuccess.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(() -> logIn(permissions));
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	private void logIn(Collection<String> permissions) {
		FacebookCallback<LoginResult> target = callback;
		JSONObject user;
		try {
			user = LocalUser.get();
		} catch (FacebookException e) {
			if (target != null) target.onError(e);
			return;
		}
		Set<String> granted = new LinkedHashSet<>();
		if (permissions != null) granted.addAll(permissions);
		AccessToken old = AccessToken.getCurrentAccessToken();
		if (old != null) granted.addAll(old.getPermissions());
		granted = Collections.unmodifiableSet(granted);
		LocalUser.grant(granted);

		String id = user.optString("id");
		AccessToken token = new AccessToken("local-token-" + id + "-" + (++tokenCount), id, granted);
		AccessToken.setCurrentAccessToken(token);
		Profile.setCurrentProfile(new Profile(id, user.optString("name"), user.optString("picture")));
		if (target != null) target.onSuccess(new LoginResult(token, granted));
	}
}
