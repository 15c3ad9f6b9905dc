/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {

	private final AccessToken accessToken;
	private final Set<String> recentlyGrantedPermissions;

	public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions) {
		this.accessToken = accessToken;
		this.recentlyGrantedPermissions = recentlyGrantedPermissions;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
