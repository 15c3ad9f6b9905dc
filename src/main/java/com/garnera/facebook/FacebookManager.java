/*
 * Wraps the Facebook SDK for the game: login with read permissions, fetching the profile and
 * friends, app invites and logout. It shares state with small callback classes through package
 * fields (loginManager, loginListener, logoutListener and activity, whose session receives the
 * token, profile and friend list). A login runs logIn, then LoginCallback stores the token and
 * calls fetchProfileAndFriends, whose batch completion reports success to the listener. The
 * listeners must be set before logIn or logOut, because the callbacks call them without null
 * checks.
 */
package com.garnera.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.HttpMethod;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.garnera.xquizite.BaseGameActivity;

import java.util.Arrays;
import java.util.List;

public class FacebookManager{

	public CallbackManager callbackManager;
	LoginManager loginManager;

	public AccessTokenTracker accessTokenTracker;
	public ProfileTracker profileTracker;

	LoginListener loginListener = null;
	LogoutListener logoutListener = null;

	BaseGameActivity activity;

	public FacebookManager(Context context){

		this.activity = (BaseGameActivity) context;

		// The SDK is initialized at most once, before the trackers that depend on it are created.
		if (!FacebookSdk.isInitialized()) 
			FacebookSdk.sdkInitialize(activity.getApplicationContext());

		// The SDK trackers begin tracking when constructed, so both are live from here on.
		this.accessTokenTracker = new AccessTokenChangeTracker(this);

		this.profileTracker = new ProfileChangeTracker(this);
	}

	/**
	 * Sets only activity: no SDK initialization and no trackers, so accessTokenTracker,
	 * profileTracker and callbackManager stay null; the second argument only separates the
	 * overloads.
	 */
	public FacebookManager(Context context, String dummy){
		this.activity = (BaseGameActivity) context;
	}

	public boolean isLoggedIn(){
		try{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			// An expired token counts as logged out, and any exception from the SDK also gives
			// false.
			return accessToken != null && !accessToken.isExpired();
		}catch(Exception e){
		}
		return false;
	}

	// Login
	public void logIn(String[] permissionsRequired){
		// A new CallbackManager is made on each login, so activity results must be forwarded to
		// the current callbackManager field for LoginCallback to run.
		callbackManager = CallbackManager.Factory.create();	

		loginManager = LoginManager.getInstance();
		loginManager.registerCallback(callbackManager, new LoginCallback(this));

		// Read permissions requested at login.
		List<String> permissionNeeds = Arrays.asList(permissionsRequired);

		loginManager.logInWithReadPermissions(activity, permissionNeeds);
	}

	public void setLoginListener(LoginListener loginListener){
		this.loginListener = loginListener;
	}

	public void fetchProfileAndFriends() {  
		AccessToken accessToken = AccessToken.getCurrentAccessToken();  

		GraphRequest request = GraphRequest.newMeRequest(accessToken, new MeRequestCallback(this));  

		Bundle parameters = new Bundle();  
		parameters.putString("fields", "id,name,picture");  
		request.setParameters(parameters);  

		GraphRequestBatch batch = new GraphRequestBatch();  
		batch.add(request);  

		// The friends request joins the batch only when user_friends was granted; it is built with
		// false so it does not report login itself, leaving that to the batch callback.
		if (accessToken.getPermissions().contains("user_friends")) 
			batch.add(buildFriendsRequest(false));

		batch.addCallback(new BatchCompletionCallback(this));

		batch.executeAsync();  
	}


	public boolean hasPermission(String permission) {
		// Throws NullPointerException when no token is current, so check isLoggedIn first.
		return AccessToken.getCurrentAccessToken().getPermissions().contains(permission);
	}

	/**
	 * The request is built but not sent; with execute true its FriendsCallback also reports login
	 * success.
	 */
	public GraphRequest buildFriendsRequest(boolean execute) { 

		GraphRequest request = GraphRequest.newMyFriendsRequest(  
				AccessToken.getCurrentAccessToken(), new FriendsCallback(this, execute));  

		Bundle parameters = new Bundle();  
		parameters.putString("fields", "id,name,picture");  
		request.setParameters(parameters);  
		return request;  
	}

	public void showInviteDialog(){
		// When the dialog cannot be shown nothing happens and the caller is not told.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
			.setApplinkUrl("https://www.quizmaker.example/xquizite/")
			.setPreviewImageUrl("http://cdn.quizmaker.example/xquizite/images/xquizite.png")
			.build();
			AppInviteDialog.show(activity, content);
		}
	}

	// Logout
	public void setLogoutListener(LogoutListener logoutListener){
		this.logoutListener = logoutListener;
	}

	public void logOut(){
		// logOut may run in an instance that never called logIn, and LogoutCallback needs
		// loginManager, so it is fetched here.
		if(loginManager == null) loginManager = LoginManager.getInstance();

		// A DELETE on the user's permissions edge revokes the app's permissions; the local logout
		// waits for LogoutCallback to see it succeed.
		String graphPath = activity.session.getUserId() + "/permissions";
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, null, HttpMethod.DELETE, new LogoutCallback(this));
		request.executeAsync();
	}

	public static interface LoginListener{
		public void onLoginResult(boolean result); // True is success , False is failure
	}

	public static interface LogoutListener{
		public void onLogoutResult(boolean result); // True is success , False is failure
	}
}
