/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.internal.LocalUser;
import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows an android.app.AlertDialog titled "Invite friends" whose message names the friends of the
 * user file and the app link, with an OK button.
 */
public class AppInviteDialog {

	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		List<String> names = new ArrayList<>();
		JSONArray friends = LocalUser.get().optJSONArray("friends");
		for (int i = 0; friends != null && i < friends.length(); i++) {
			JSONObject friend = friends.optJSONObject(i);
			if (friend != null) names.add(friend.optString("name"));
		}
		String who = names.isEmpty() ? "your friends" : String.join(", ", names);
		new AlertDialog.Builder(activity)
				.setTitle("Invite friends")
				.setMessage("Invite " + who + " to " + content.getApplinkUrl())
				.setPositiveButton("OK", null)
				.show();
	}
}
