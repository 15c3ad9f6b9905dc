/*
 * Turns the Graph friends list into ThemeInfo entries, one per friend: the id becomes the theme
 * name, the name the description and the picture URL the icon. The list then replaces the
 * session's themes, and with callLoginListener true login success is also reported. A null array
 * does nothing, not even notify the listener.
 */
package com.garnera.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.garnera.share.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendsCallback implements GraphRequest.GraphJSONArrayCallback{

	final FacebookManager owner;
	final boolean callLoginListener;

	FriendsCallback(FacebookManager owner, boolean callLoginListener){
		this.owner = owner;
		this.callLoginListener = callLoginListener;
	}

	@Override
	public void onCompleted(JSONArray array, GraphResponse response) {
		if(array != null){
			List<ThemeInfo> myThemes = new ArrayList<ThemeInfo>();
			for(int i = 0; i < array.length(); i++){
				JSONObject friendsInfo = null;
				try {
					friendsInfo = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONObject mImgObj = null;
				ThemeInfo themeInfo = new ThemeInfo();
				// optString returns an empty string for a missing id or name, so such a friend is
				// still added.
				themeInfo.setThemeName(friendsInfo.optString("id"));
				themeInfo.setThemeDescription(friendsInfo.optString("name"));
				try{
					mImgObj = friendsInfo.getJSONObject("picture").getJSONObject("data");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// A friend without picture.data gets no icon but is still added to the list.
				if(mImgObj != null) themeInfo.setThemeIcon(mImgObj.optString("url"));
				myThemes.add(themeInfo);
			}
			// The session's themes are replaced even when the array is empty.
			this.owner.activity.session.setThemes(myThemes);
			if(this.callLoginListener) this.owner.loginListener.onLoginResult(true);
		}
	}
}
