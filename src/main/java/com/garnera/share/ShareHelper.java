/*
 * Builds share and contact intents from the session's share text and link and hands them to the
 * platform. shareApp shows a two-button dialog whose click listeners receive the activity and
 * screen name. shareOnFacebook and shareOnTwitter compose a web address and pass it to openLink,
 * which opens it with ACTION_VIEW. The share message and link must already be set in the session.
 */
package com.garnera.share;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.garnera.xquizite.BaseGameActivity;
import com.garnera.xquizite.R;

/**
 * Shares the app's text from the server (GameSettings.setShareInfo) and opens the support mail.
 */
public class ShareHelper {

	/**
	 * Offers Facebook or Twitter; screenName becomes the tracked event's label.
	 */
	public static void shareApp(BaseGameActivity activity, String screenName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.share_app);
		builder.setPositiveButton("Facebook", new FacebookShareClickListener(activity, screenName));
		builder.setNegativeButton("Twitter", new TwitterShareClickListener(activity, screenName));
		builder.show();
	}

	public static void shareOnFacebook(BaseGameActivity activity) {
		// Uri.encode escapes the link and the message, so spaces, & or ? in them cannot break the
		// query string; the link goes in u and the message in quote.
		openLink(activity, "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(activity.session.getShareLink())
				+ "&quote=" + Uri.encode(activity.session.getShareMessage()));
	}

	public static void shareOnTwitter(BaseGameActivity activity) {
		// This address takes a single text parameter, so the message and link are joined with a
		// space before encoding.
		openLink(activity, "https://twitter.com/intent/tweet?text="
				+ Uri.encode(activity.session.getShareMessage() + " " + activity.session.getShareLink()));
	}

	public static void contactUs(BaseGameActivity activity) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@support.example"));
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		// The chooser is shown on every call, and the subject is always the app name.
		activity.startActivity(Intent.createChooser(i, activity.getString(R.string.contact_us)));
	}

	private static void openLink(BaseGameActivity activity, String link) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
