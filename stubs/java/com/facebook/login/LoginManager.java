/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.LocalUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Logs the local user of the user file in through the login screen (FacebookActivity), started
 * for a result. The activity hands that result to the CallbackManager the callback was registered
 * on: OK completes the login (onError if the user file cannot be read), cancelled gives onCancel.
 */
public class LoginManager {

	/** The request code of the login screen; its intent holds the asked permissions. */
	public static final int REQUEST_CODE = 0xface;
	public static final String PERMISSIONS = "permissions";

	private static LoginManager instance;

	private int tokenCount;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) instance = new LoginManager();
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
			if (resultCode == Activity.RESULT_OK) logIn(data.getStringArrayListExtra(PERMISSIONS), callback);
			else callback.onCancel();
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putStringArrayListExtra(PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	/**
	 * Grants the asked permissions plus those the current token holds, then sets the current
	 * token and profile and reports onSuccess.
	 */
	private void logIn(Collection<String> permissions, FacebookCallback<LoginResult> target) {
		JSONObject user;
		try {
			user = LocalUser.get();
		} catch (FacebookException e) {
			target.onError(e);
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
		target.onSuccess(new LoginResult(token, granted));
	}
}
