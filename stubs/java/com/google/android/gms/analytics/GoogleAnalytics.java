// Stand-in for Google Analytics written for this project.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per process. Hits sent by its trackers are kept in a list instead of going to a server.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance = null;

	private final Logger logger = new Logger();
	private final List<Map<String, String>> sentHits = new CopyOnWriteArrayList<Map<String, String>>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	/**
	 * @return the live list of every hit sent so far, oldest first
	 */
	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
