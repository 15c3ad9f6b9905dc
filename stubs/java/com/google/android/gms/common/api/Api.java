// Stand-in for Google Play services (common API) written for this project.
package com.google.android.gms.common.api;

/**
 * A named API token passed to the client builder.
 */
public class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
