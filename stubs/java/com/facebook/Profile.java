/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.net.Uri;

public final class Profile {

	private static Profile current;

	private final String id;
	private final String name;
	final String pictureUrl;

	public Profile(String id, String name, String pictureUrl) {
		this.id = id;
		this.name = name;
		this.pictureUrl = pictureUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The picture URL of the user file, whatever the size asked for. */
	public Uri getProfilePictureUri(int width, int height) {
		return pictureUrl == null ? null : Uri.parse(pictureUrl);
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	/**
	 * Stores the profile and notifies the tracking ProfileTrackers, only when it differs from the
	 * current one; a tracker setting the same profile again therefore does nothing.
	 */
	public static void setCurrentProfile(Profile profile) {
		if (profile == current) return;
		Profile old = current;
		current = profile;
		FacebookSdk.save(profile);
		ProfileTracker.notifyChanged(old, profile);
	}

	/** The profile that the SDK kept from before a restart; no tracker is told. */
	static void restore(Profile profile) {
		current = profile;
	}
}
