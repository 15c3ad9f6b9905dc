// Stand-in for Google Play services (Google+) written for this project.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * The Google+ API token, its login scope and its options.
 */
public final class Plus {

	public static final Api API = new Api("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	private Plus() {
	}

	/** Plus options */
	public static class PlusOptions {

		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		/** Builder for the options */
		public static class Builder {

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
