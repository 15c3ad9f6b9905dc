/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.facebook.internal.LocalUser;
import com.facebook.login.LoginManager;

/**
 * The login screen: asks the local user to allow the permissions in the intent. Continue returns
 * RESULT_OK with the intent as data; Cancel or back returns RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle("Log in with Facebook")
				.setMessage("Continue as " + LocalUser.get().optString("name") + " and allow "
						+ getIntent().getStringArrayListExtra(LoginManager.PERMISSIONS) + "?")
				.setPositiveButton("Continue", (dialog, which) -> {
					setResult(RESULT_OK, getIntent());
					finish();
				})
				.setNegativeButton("Cancel", (dialog, which) -> finish())
				.setOnCancelListener(dialog -> finish())
				.show();
	}
}
