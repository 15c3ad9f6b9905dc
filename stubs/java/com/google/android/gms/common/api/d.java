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
 * The API client. b() posts the connection to the main Looper: it succeeds once the player has
 * signed in (SignInActivity), else the failure listeners get a result whose resolution is the
 * sign-in screen.
 */
public class d {

	/** Connection callbacks */
	public interface b_2 {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	/** Connection failure listener */
	public interface d_2 {
		void onConnectionFailed(ConnectionResult result);
	}

	/** Builder for the client */
	public static class a_2 {

		private final Context context;
		private final List<b_2> callbacks = new ArrayList<b_2>();
		private final List<d_2> failureListeners = new ArrayList<d_2>();

		public a_2(Context context) {
			this.context = context.getApplicationContext();
		}

		public a_2 a(Api api, Object options) {
			return this;
		}

		public a_2 a(Scope scope) {
			return this;
		}

		public a_2 a(b_2 callbacks) {
			this.callbacks.add(callbacks);
			return this;
		}

		public a_2 a(d_2 listener) {
			failureListeners.add(listener);
			return this;
		}

		public d b() {
			return new d(context, callbacks, failureListeners);
		}
	}

	private final Context context;
	private final List<b_2> callbacks;
	private final List<d_2> failureListeners;
	private volatile boolean connected = false;

	private d(Context context, List<b_2> callbacks, List<d_2> failureListeners) {
		this.context = context;
		this.callbacks = new ArrayList<b_2>(callbacks);
		this.failureListeners = new ArrayList<d_2>(failureListeners);
	}

	/**
	 * Connects: posted; when the player has signed in, marks the client connected and then calls
	 * every onConnected(null), else every onConnectionFailed.
	 */
	public void b() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!account().getBoolean("signed_in", false)) {
				for (d_2 listener : failureListeners)
					listener.onConnectionFailed(new ConnectionResult());
				return;
			}
			connected = true;
			for (b_2 callback : callbacks)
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
	public boolean d() {
		return connected;
	}
}
