/*
 * Fetches ad settings from adsUrl on a background thread and stores them through AdManager's
 * setters. run builds a request naming the app, its version and the two vendors, posts it up to
 * three times until postJson returns a reply, then saves the screen count and each vendor's share
 * in tenths. showInterstitial rereads these from prefs, so they apply from its next call.
 */
package com.garnera.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchThread extends Thread {

	final AdManager manager;

	ConfigFetchThread(AdManager adManager) {
		super();
		manager = adManager;
	}

	@Override
	public void run() {
		JSONObject json = new JSONObject();
		try {
			int interstitialScreenCount = 8;
			int admob = 0;
			int amazonAd = 0;
			json.put("action", "adsdisplay");
			json.put("app", manager.context.getPackageName());
			json.put("dev", "AP");

			// If the package is not found, ver is left out and the request is sent anyway.
			try {
				PackageInfo pinfo = manager.context.getPackageManager().getPackageInfo(
						manager.context.getPackageName(), 0);
				json.put("ver", pinfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {

			}

			JSONArray vendors = new JSONArray();
			vendors.put("AMAZONAD");
			vendors.put("ADMOB");
			json.put("vendors", vendors);

			byte retries = 0;
			JSONObject jsonObject = null;
			do {
				String url = AdManager.adsUrl.toString();
				// The same JSON goes both in the query string, appended unencoded, and in the form
				// body.
				url = (new StringBuilder()).append(url).append("?json=").append(json).toString();
				jsonObject = manager.postJson(false, url, json);
				retries++;
			} while (retries < 3 && jsonObject == null);

			// A null reply after three tries, or a check other than Success, stores nothing, so
			// earlier values stay.
			if (jsonObject != null) {
				String status = jsonObject.optString("check");

				if (status.equalsIgnoreCase("Success")) {

					JSONObject jsonFormat = jsonObject.getJSONObject("format");
					interstitialScreenCount = jsonFormat.getInt("screen_count");

					JSONObject vendorShares = jsonObject.getJSONObject("vendors");
					// Fractions become tenths by truncation: 0.65 and 0.35 give 6 and 3, whose sum
					// of 9 falls back to Google 10, Amazon 0.
					admob = (int) (vendorShares.getDouble("ADMOB") * 10.0);
					amazonAd = (int) (vendorShares.getDouble("AMAZONAD") * 10.0);
					if (admob + amazonAd != 10) {
						admob = 10;
						amazonAd = 0;
					}

					manager.setGooglePercentage(admob);
					manager.setAmazonPercentage(amazonAd);
					manager.setScreenCount(interstitialScreenCount);

				}
			}
		} catch (JSONException e) {
			// A malformed response resets the shares to Google only and the screen count.
			manager.setGooglePercentage(10);
			manager.setAmazonPercentage(0);
			manager.setScreenCount(8);
		}
	}
}
