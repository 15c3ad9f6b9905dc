// Stand-in for Google Play services (common API) written for this project.
package com.google.android.gms.common.api;

/**
 * Result callback with a single abstract method, so callers may pass lambdas.
 */
public interface h<R> {
	void a(R result);
}
