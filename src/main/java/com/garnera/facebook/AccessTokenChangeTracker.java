/*
 * Mirrors Facebook access-token changes into the activity's session: on each change the new token
 * is made current and its token string, or null once the token is cleared, is stored in the
 * session. FacebookManager's first constructor creates this tracker.
 */
package com.garnera.facebook;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

class AccessTokenChangeTracker extends AccessTokenTracker{

	final FacebookManager owner;

	AccessTokenChangeTracker(FacebookManager owner) {
		this.owner = owner;
	}

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
		AccessToken.setCurrentAccessToken(newAccessToken);

		if(newAccessToken != null){
			this.owner.activity.session.setAccessToken(newAccessToken.getToken());
		}else this.owner.activity.session.setAccessToken(null);
	}
}
