package com.garnera.gameservices;

import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.garnera.settings.AppConstants;
import com.garnera.xquizite.BaseGameActivity;

/**
 * 
 * <p>
 * This is a singleton class for handling Google Play Games sign in 
 * and connections.
 * </p>
 */
public class GamesSignIn implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/** SignInListener listener for callbacks once sign in success*/
	public interface SignInListener {
		public void onSignInSuccess();
	}
	
	//vars
	/** singleton instance */
	private static GamesSignIn instance = null;
	/** current activity */
	static BaseGameActivity context = null;
	/** Google Play Games client */
	public GoogleApiClient client = null;
	/** error resolution flag */
	private boolean resolvingError = false;
	/** Callback listener to handle post sign in events */
	private SignInListener listener = null;
	/** force the reload of achievements */
	private boolean forceReload = false;
	
	/**
	 * Keeps only 1 object of this class per run of the app.
	 * 
	 * @return single instance of this class
	 */
	public static GamesSignIn getInstance(Context ctx) {
		// The instance is created once, but context is replaced on every call. ctx must be a
		// BaseGameActivity or the cast throws ClassCastException.
		if (instance == null)
			instance = new GamesSignIn();

		GamesSignIn.context = (BaseGameActivity) ctx;
		return instance;
	}

	/**
	 * Construct Google Api client
	 */
	private void buildClient() {

		// This runs only once, so the client keeps the context current at the first signIn. This
		// object receives both connection callbacks.
		client = new GoogleApiClient.Builder(context)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API, Games.GamesOptions.builder().build())
				.addScope(Games.SCOPE_GAMES)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
	}

	/**
	 * This is the main sign in process. If the client is already 
	 * connected the listener is notified, otherwise a connection is started.
	 */
	public void signIn() {

		if (client == null)
			buildClient();

		// setListener must be called before signIn, because the listener is called here and in
		// onConnected with no null check.
		if (client.isConnected()) {

			listener.onSignInSuccess();
			return;
		}

		// Cleared so that a failure from this new attempt can start a resolution.
		resolvingError = false;
		client.connect();
	}
	
	/**
	 * @return true if Google Api client is connected
	 */
	public boolean isConnected() {

		if (client != null && client.isConnected())
			return true;

		return false;
	}

	@Override
	public void onConnected(Bundle connHint) {

		// make async API call
		Games.Achievements.load(client, forceReload).setResultCallback(new AchievementsCallback());
		// Called right away; the achievements result arrives later through AchievementsCallback.
		listener.onSignInSuccess();
	}


	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// Once a resolution has started, later failures are ignored until signIn or a failed
		// resolution attempt clears the flag.
		if (resolvingError)
			return; // already working on it so just exit

		// Check for a resolution mechanism
		if (result != null && result.hasResolution()) {

			try {
				result.startResolutionForResult(context, AppConstants.versionCode);
				resolvingError = true;
			}
			catch (IntentSender.SendIntentException e) {
				resolvingError = false; // clear error state
				client.connect(); // try again
			}
		}
		else {
			resolvingError = false; // clear error state
			context.dismissLoadingDialog(); // give up, as a cancelled sign-in does; the next signIn tries again
		}
	}
	
	/*
	 * -------------------------------------------------------------------
	 * SETTERS
	 * -------------------------------------------------------------------
	 */

	public void setListener(SignInListener listener) {
		this.listener = listener;
	}
}
