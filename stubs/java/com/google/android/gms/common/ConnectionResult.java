// Stand-in for Google Play services (common) written for this project.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * A connection that failed because the player has not signed in; its resolution is the sign-in
 * screen.
 */
public class ConnectionResult {

	/**
	 * @return true if the failure has a resolution; always true here
	 */
	public boolean hasResolution() {
		return true;
	}

	/**
	 * Starts the resolution: the sign-in screen, for a result with the given request code.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(new Intent(activity, SignInActivity.class), requestCode);
	}
}
