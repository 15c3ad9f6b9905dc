// Stand-in for Google Play services (Google+) written for this project.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * The Google+ API token, its login scope and its options.
 */
public final class d {

	public static final Api c = new Api("Plus.API");
	public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");

	private d() {
	}

	/** Plus options */
	public static class a_2 {

		private a_2() {
		}

		public static Builder a() {
			return new Builder();
		}

		/** Builder for the options */
		public static class Builder {

			public a_2 a() {
				return new a_2();
			}
		}
	}
}
