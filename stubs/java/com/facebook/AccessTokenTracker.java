/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {

	private static final List<AccessTokenTracker> tracking = new CopyOnWriteArrayList<>();

	public AccessTokenTracker() {
		tracking.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		tracking.remove(this);
	}

	static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		for (AccessTokenTracker tracker : tracking) {
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}
}
