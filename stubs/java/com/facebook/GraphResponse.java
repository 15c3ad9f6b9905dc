/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphResponse {

	private final JSONObject jsonObject;
	private final JSONArray jsonArray;
	private final FacebookRequestError error;

	GraphResponse(JSONObject jsonObject, JSONArray jsonArray, FacebookRequestError error) {
		this.jsonObject = jsonObject;
		this.jsonArray = jsonArray;
		this.error = error;
	}

	/** Null on success. */
	public FacebookRequestError getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public JSONArray getJSONArray() {
		return jsonArray;
	}
}
