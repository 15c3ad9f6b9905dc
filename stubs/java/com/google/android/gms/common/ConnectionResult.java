// Stand-in for Google Play services (common) written for this project.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * A failed connection. The stand-in never offers a resolution.
 */
public class ConnectionResult {

	/**
	 * @return true if the failure has a resolution; always false here
	 */
	public boolean a() {
		return false;
	}

	/**
	 * Starts the resolution. There is none, so this always throws.
	 */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("no resolution");
	}
}
