// Stand-in for Google Play services (common API) written for this project.
package com.google.android.gms.common.api;

/**
 * A named OAuth scope passed to the client builder.
 */
public class Scope {

	private final String name;

	public Scope(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
