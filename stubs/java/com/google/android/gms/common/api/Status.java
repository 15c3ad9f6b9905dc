// Stand-in for Google Play services (common API) written for this project.
package com.google.android.gms.common.api;

/**
 * A status code: 0 is success, 4 is sign-in required.
 */
public class Status {

	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}
}
