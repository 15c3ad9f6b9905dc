/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.LocalUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the local user file, on the main Looper:
 * GET "me", GET "me/friends" (the token must hold user_friends) and
 * DELETE "<userId>/permissions" (the token must be the current one and belong to that user).
 * Anything else, or no token, gets an error response.
 */
public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
				callback == null ? null : response -> callback.onCompleted(response.getJSONObject(), response));
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET,
				callback == null ? null : response -> callback.onCompleted(response.getJSONArray(), response));
	}

	/** Kept but not used: every answer holds id, name and picture. */
	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(this::run);
	}

	void run() {
		GraphResponse response = answer();
		if (callback != null) callback.onCompleted(response);
	}

	private GraphResponse answer() {
		if (accessToken == null) return error("No access token");
		try {
			JSONObject user = LocalUser.get();
			if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
				return new GraphResponse(graphUser(user), null, null);
			}
			if (httpMethod == HttpMethod.GET && "me/friends".equals(graphPath)) {
				if (!accessToken.getPermissions().contains("user_friends")) {
					return error("The access token does not hold the user_friends permission");
				}
				JSONArray friends = new JSONArray();
				JSONArray list = user.optJSONArray("friends");
				for (int i = 0; list != null && i < list.length(); i++) {
					friends.put(graphUser(list.getJSONObject(i)));
				}
				return new GraphResponse(new JSONObject().put("data", friends), friends, null);
			}
			if (httpMethod == HttpMethod.DELETE && graphPath != null && graphPath.endsWith("/permissions")) {
				if (accessToken != AccessToken.getCurrentAccessToken()) {
					return error("The access token is not the current one");
				}
				if (!graphPath.equals(accessToken.getUserId() + "/permissions")) {
					return error("The access token does not belong to " + graphPath);
				}
				LocalUser.revokeAll();
				return new GraphResponse(new JSONObject().put("success", true), null, null);
			}
			return error("Unknown request: " + httpMethod + " " + graphPath);
		} catch (JSONException | FacebookException e) {
			return error(e.getMessage());
		}
	}

	/**
	 * {"id","name","picture":"url"} of the user file as {"id","name","picture":{"data":{"url"}}};
	 * an entry without a picture gets none.
	 */
	private static JSONObject graphUser(JSONObject entry) throws JSONException {
		JSONObject user = new JSONObject()
				.put("id", entry.optString("id"))
				.put("name", entry.optString("name"));
		if (entry.has("picture"))
			user.put("picture", new JSONObject().put("data", new JSONObject().put("url", entry.optString("picture"))));
		return user;
	}

	private static GraphResponse error(String message) {
		return new GraphResponse(null, null, new FacebookRequestError(message));
	}
}
