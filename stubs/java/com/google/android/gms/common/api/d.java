// Stand-in for Google Play services (common API client) written for this project.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The API client. Connecting always succeeds: b() posts the connection to the main Looper, so
 * failure listeners are kept only for the builder's sake and never called.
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

		private final List<b_2> callbacks = new ArrayList<b_2>();

		public a_2(Context context) {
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
			return this;
		}

		public d b() {
			return new d(callbacks);
		}
	}

	private final List<b_2> callbacks;
	private volatile boolean connected = false;

	private d(List<b_2> callbacks) {
		this.callbacks = new ArrayList<b_2>(callbacks);
	}

	/**
	 * Connects: posted, marks the client connected and then calls every onConnected(null).
	 */
	public void b() {
		new Handler(Looper.getMainLooper()).post(() -> {
			connected = true;
			for (b_2 callback : callbacks)
				callback.onConnected(null);
		});
	}

	/**
	 * @return true once a connection has completed
	 */
	public boolean d() {
		return connected;
	}
}
