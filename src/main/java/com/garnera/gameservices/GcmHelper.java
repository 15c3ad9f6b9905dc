package com.garnera.gameservices;

import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.garnera.settings.AppConstants;
import com.garnera.xquizite.BaseGameActivity;

public class GcmHelper {

	private BaseGameActivity activity = null;

	/**
	 * Non-default constructor
	 */
	public GcmHelper(BaseGameActivity _activity) {
		activity = _activity;
	}

	/**
	 * Default constructor
	 */
	public GcmHelper() {
	}

	/**
	 * @return true if the API supports GCM
	 */
	public boolean isApiSupported() {
		// Strictly greater than ECLAIR_MR1, so a device on exactly that level reports no support.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
	}

	/**
	 * Make sure the device is registered and ready to receive GCM messages,
	 * Check if device has a GCM id. If not, register it.
	 */
	public void ensureRegistered() {

		AppConstants.registrationId = GCMRegistrar.getRegistrationId(activity);

		// Null and empty both count as unregistered, and either one triggers the two calls below.
		if (AppConstants.registrationId == null || AppConstants.registrationId.length() == 0) {
			GCMRegistrar.checkDevice(activity);
			GCMRegistrar.register(activity, AppConstants.gcmSenderId);
		}
	}
}
