/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {

	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Collection<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = permissions == null
				? Collections.emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean isExpired() {
		return false;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Stores the token and notifies the tracking AccessTokenTrackers, only when it differs from
	 * the current one; a tracker setting the same token again therefore does nothing.
	 */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		if (accessToken == current) return;
		AccessToken old = current;
		current = accessToken;
		FacebookSdk.save(accessToken);
		AccessTokenTracker.notifyChanged(old, accessToken);
	}

	/** The token that the SDK kept from before a restart; no tracker is told. */
	static void restore(AccessToken accessToken) {
		current = accessToken;
	}
}
