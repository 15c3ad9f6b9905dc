/*
 * Handles push events from the GCM base service, which is built with the sender id from
 * AppConstants. A new registration id is stored in AppConstants before a PinSubmitThread starts.
 * Each incoming message becomes a notification whose tap starts SplashActivity in a new task.
 */
package com.garnera.xquizite;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;
import com.garnera.settings.AppConstants;

/**
 * Receives the push registration id, which PinSubmitThread sends to the server, and shows pushed
 * messages as notifications that open the app.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Channel used on Android O and later; creating it again with the same id on every message is
	 * allowed by the platform.
	 */
	private static final String CHANNEL_ID = "xquizite_messages";

	public GCMIntentService() {
		super(AppConstants.gcmSenderId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		AppConstants.registrationId = registrationId;
		new PinSubmitThread(this).start();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist only from API 26, so older builders are made without a
		// channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else builder = new Notification.Builder(this);

		Intent open = new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The text comes from the message extra. FLAG_IMMUTABLE is required for PendingIntents on
		// newer targets, and FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent.
		builder.setSmallIcon(R.drawable.logo)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 1 means each new message replaces the previous notification instead of
		// adding another.
		manager.notify(1, builder.build());
	}
}
