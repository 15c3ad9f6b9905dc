/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in logs in without starting an activity, so there is never an activity result to
 * handle: onActivityResult always returns false.
 */
public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public static class Factory {

		public static CallbackManager create() {
			return (requestCode, resultCode, data) -> false;
		}
	}
}
