// Stand-in for the Amazon Mobile Ads SDK written for this project.
package com.amazon.device.ads;

public final class AdRegistration {

	private static String appKey = null;
	private static boolean testing = false;

	private AdRegistration() {
	}

	/**
	 * @throws IllegalArgumentException when the key is null or empty
	 */
	public static synchronized void setAppKey(String key) {
		if (key == null || key.length() == 0)
			throw new IllegalArgumentException("app key is null or empty");
		appKey = key;
	}

	public static synchronized void enableTesting(boolean enable) {
		testing = enable;
	}
}
