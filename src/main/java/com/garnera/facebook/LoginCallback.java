/*
 * Receives the login outcome registered in FacebookManager.logIn: a cancel or an error reports
 * false to the owner's LoginListener at once, while success stores the token string in the session
 * and starts fetchProfileAndFriends, whose batch callback later reports true.
 */
package com.garnera.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class LoginCallback implements FacebookCallback{

	final FacebookManager owner;

	LoginCallback(FacebookManager owner){
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object object) {
		// The raw FacebookCallback type hands over an Object, which is cast to the LoginResult the
		// login manager delivers.
		handleLoginResult((LoginResult) object);
	}

	@Override
	public void onError(FacebookException exception) {
		// a failed login reports false, as a cancel does
		this.owner.loginListener.onLoginResult(false);
	}

	@Override
	public void onCancel() {
		this.owner.loginListener.onLoginResult(false);
	}

	public void handleLoginResult(LoginResult result){
		this.owner.activity.session.setAccessToken(result.getAccessToken().getToken());
		this.owner.fetchProfileAndFriends();
	}
}
