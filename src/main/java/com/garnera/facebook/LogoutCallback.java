/*
 * Handles the permission-revoking DELETE sent by logOut: on a missing response or an error it
 * reports false and leaves the local login in place; otherwise it logs out of the LoginManager,
 * which clears the current token, and then reports true.
 */
package com.garnera.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

class LogoutCallback implements GraphRequest.Callback{

	final FacebookManager owner;

	LogoutCallback(FacebookManager owner){
		this.owner = owner;
	}

	@Override
	public void onCompleted(GraphResponse response) {
		if (response == null || response.getError() != null) 
			this.owner.logoutListener.onLogoutResult(false); 
		else{
			this.owner.loginManager.logOut();
			this.owner.logoutListener.onLogoutResult(true);
		}
	}

}
