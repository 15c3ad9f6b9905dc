/*
 * Stores the user's id, name and picture URL from the Graph me request in the session. All three
 * are read before setProfile, so any missing field raises JSONException and leaves the session
 * profile unchanged; a null object is ignored.
 */
package com.garnera.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

class MeRequestCallback implements GraphRequest.GraphJSONObjectCallback{

	final FacebookManager owner;

	MeRequestCallback(FacebookManager owner){
		this.owner = owner;
	}

	@Override
	public void onCompleted(JSONObject jsonObject, GraphResponse response) {
		if(jsonObject != null){
			try {
				String id = jsonObject.getString("id");
				String name = jsonObject.getString("name");
				String picture_url = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");

				this.owner.activity.session.setProfile(id, name, picture_url);

			} catch (JSONException e) {
			}
		}
	}
}
