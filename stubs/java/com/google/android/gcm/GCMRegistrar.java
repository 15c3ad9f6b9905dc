// Stand-in for the GCM client library (registrar) written for this project.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The registrar. Registration is local: a new id is stored and handed to the app's
 * GCMIntentService.
 */
public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";
	private static final String KEY = "registration_id";

	private GCMRegistrar() {
	}

	/**
	 * @return the stored registration id, or "" when there is none
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}

	/**
	 * Checks the device; every device is fine here.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Registers: stores a new id and starts the app's GCMIntentService with it.
	 */
	public static void register(Context context, String senderId) {
		String registrationId = "APA91-" + UUID.randomUUID();
		prefs(context).edit().putString(KEY, registrationId).commit();

		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(KEY, registrationId);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
