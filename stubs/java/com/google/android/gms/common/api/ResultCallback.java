// Stand-in for Google Play services (common API) written for this project.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
