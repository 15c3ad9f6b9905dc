// Stand-in for Google Analytics written for this project.
package com.google.android.gms.analytics;

/**
 * Keeps the log level and logs nothing.
 */
public class Logger {

	private int logLevel = 0;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
