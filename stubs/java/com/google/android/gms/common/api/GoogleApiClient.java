// Stand-in for Google Play services (common API client) written for this project.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The API client. connect() posts the connection to the main Looper: it succeeds once the player has
 * signed in (SignInActivity), else the failure listeners get a result whose resolution is the
 * sign-in screen.
 */
public class GoogleApiClient {

	/** Connection callbacks */
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	/** Connection failure listener */
	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** Builder for the client */
	public static class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failureListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder addApi(Api api, Object options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failureListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks, failureListeners);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failureListeners;
	private volatile boolean connected = false;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failureListeners) {
		this.context = context;
		this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
		this.failureListeners = new ArrayList<OnConnectionFailedListener>(failureListeners);
	}

	/**
	 * Connects: posted; when the player has signed in, marks the client connected and then calls
	 * every onConnected(null), else every onConnectionFailed.
	 */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!account().getBoolean("signed_in", false)) {
				for (OnConnectionFailedListener listener : failureListeners)
					listener.onConnectionFailed(new ConnectionResult());
				return;
			}
			connected = true;
			for (ConnectionCallbacks callback : callbacks)
				callback.onConnected(null);
		});
	}

	/**
	 * @return the player's account on this device: sign-in, unlocked achievements, best scores
	 */
	public SharedPreferences account() {
		return SignInActivity.account(context);
	}

	/**
	 * @return true once a connection has completed
	 */
	public boolean isConnected() {
		return connected;
	}
}
