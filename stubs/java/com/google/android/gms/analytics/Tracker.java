// Stand-in for Google Analytics written for this project.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends hits to its GoogleAnalytics instance's list, tagged with the current screen name.
 */
public class Tracker {

	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName = null;
	private boolean exceptionReporting = false;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/**
	 * Turns exception reporting on or off.
	 */
	public void a(boolean enabled) {
		exceptionReporting = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Records a copy of the hit; "&cd" is added when a screen name is set.
	 */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		if (screenName != null)
			sent.put("&cd", screenName);
		analytics.getSentHits().add(sent);
	}
}
