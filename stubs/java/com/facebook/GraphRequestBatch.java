/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GraphRequestBatch {

	public interface Callback {
		void onBatchCompleted(GraphRequestBatch batch);
	}

	private final List<GraphRequest> requests = new ArrayList<>();
	private final List<Callback> callbacks = new ArrayList<>();

	public GraphRequestBatch() {
	}

	public void add(GraphRequest request) {
		requests.add(request);
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	/** Runs the requests in order on the main Looper, then calls every batch callback. */
	public void executeAsync() {
		List<GraphRequest> toRun = new ArrayList<>(requests);
		List<Callback> toCall = new ArrayList<>(callbacks);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (GraphRequest request : toRun) request.run();
			for (Callback callback : toCall) callback.onBatchCompleted(this);
		});
	}
}
