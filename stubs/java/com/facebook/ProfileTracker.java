/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {

	private static final List<ProfileTracker> tracking = new CopyOnWriteArrayList<>();

	public ProfileTracker() {
		tracking.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
		tracking.remove(this);
	}

	static void notifyChanged(Profile oldProfile, Profile currentProfile) {
		for (ProfileTracker tracker : tracking) {
			tracker.onCurrentProfileChanged(oldProfile, currentProfile);
		}
	}
}
