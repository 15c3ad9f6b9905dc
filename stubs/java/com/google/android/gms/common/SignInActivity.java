// Stand-in for Google Play services (common) written for this project.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The Play Games sign-in screen that a failed connection's resolution starts. Continue signs the
 * player in for good and returns RESULT_OK; Cancel or back returns RESULT_CANCELED.
 */
public class SignInActivity extends Activity {

	/** The player's account on this device, kept as Play services keeps it. */
	public static SharedPreferences account(Context context) {
		return context.getSharedPreferences("com.google.android.gms.games.account", Context.MODE_PRIVATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle("Sign in to Play Games")
				.setMessage("Play Games keeps your achievements and leaderboard places.")
				.setPositiveButton("Continue", (dialog, which) -> {
					account(this).edit().putBoolean("signed_in", true).apply();
					setResult(RESULT_OK);
					finish();
				})
				.setNegativeButton("Cancel", (dialog, which) -> finish())
				.setOnCancelListener(dialog -> finish())
				.show();
	}
}
