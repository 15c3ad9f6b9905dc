/*
 * Dialog button handler that runs the Facebook share for the held activity, reports the tap
 * through the activity's trackEvent under the stored message, then dismisses the dialog.
 */
package com.garnera.share;

import android.content.DialogInterface;

import com.garnera.settings.AppConstants.ActionType;
import com.garnera.xquizite.BaseGameActivity;

final class FacebookShareClickListener implements DialogInterface.OnClickListener 
{
	final BaseGameActivity activity;
	final String message;

	FacebookShareClickListener(BaseGameActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		ShareHelper.shareOnFacebook(activity);
		activity.trackEvent(message, ActionType.SHARE_FACEBOOK.name());
		dialog.dismiss();
	}
}
