// Stand-in for Google Analytics written for this project.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only type, category and action; the library's builders also set labels and values.
 */
public class HitBuilders {

	public static class ScreenViewBuilder {

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {

		private String category = null;
		private String action = null;

		public EventBuilder setCategory(String category) {
			this.category = category;
			return this;
		}

		public EventBuilder setAction(String action) {
			this.action = action;
			return this;
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "event");
			hit.put("&ec", category);
			hit.put("&ea", action);
			return hit;
		}
	}
}
