// Stand-in for Google Play services (common API) written for this project.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A pending result. The result is already known; callbacks receive it posted on the main Looper.
 */
public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
