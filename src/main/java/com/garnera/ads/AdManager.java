/*
 * Shows full-screen interstitial ads from two networks, Google and Amazon, and tells the game to
 * change screen when no ad is shown or after a shown ad closes. A singleton built through
 * getInstance loads one interstitial per network, and the listener classes flip the static loaded
 * flags and reload after each close or failure. showInterstitial counts screen changes and, once
 * the stored screen count is reached, rolls a weighted choice between the networks. The shares and
 * screen count live in private SharedPreferences, refreshed at most once every 24 hours by a
 * ConfigFetchThread that posts JSON through postJson.
 */
package com.garnera.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garnera.xquizite.BaseGameActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class AdManager extends AdListener {
	/**
	 * Amazon callbacks keep amazonLoaded in step with the ad's state; a dismissal loads the next
	 * ad and then lets the game change to the screen that was pending when the ad showed.
	 */
	private class AmazonAdListener implements com.amazon.device.ads.AdListener {
		Context context;

		public AmazonAdListener(Context context) {
			this.context = context;
		}

		@Override
		public void onAdCollapsed(Ad ad) {
		}

		@Override
		public void onAdDismissed(Ad ad) {
			amazonLoaded = false;
			loadAmazonAd(AdManager.this.context);
			appCallback.onScreenChanged(screenName);
		}

		@Override
		public void onAdExpanded(Ad ad) {
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			// amazonFailCount is static and this class only ever increments it, so at most three
			// reloads follow failures over the life of the process, not three per ad.
			if (amazonFailCount < 3) {
				amazonFailCount++;
				amazonLoaded = false;
				loadAmazonAd(context);
			}
		}

		@Override
		public void onAdLoaded(Ad ad, AdProperties properties) {
			amazonLoaded = true;
		}

	}

	public enum ConfigKey {
		ADS_PROPERTY, ADS_URL, INTERSTITIAL_PUBLISHER_ID, SCREEN_COUNT_TO_LOAD_AD, TIME_DURATION_TO_LOAD_AD, REMAINING_SCREEN_COUNT, REMAINING_TIME_DURATION, DEFAULT_NETWORK1, DEFAULT_NETWORK2, DAYS_AD_FREE, GOOGLE_AD_PERCENTAGE, AMAZON_AD_PERCENTAGE, FIND_OUT_DATE, SCREEN_COUNT, LAST_UPDATE_TIME, AMAZON_AD, GOOGLE_AD
	}

	/**
	 * Mirrors AmazonAdListener for the Google interstitial: a close reloads and resumes the
	 * pending screen change, and failures retry up to three times in all through googleFailCount.
	 */
	private class GoogleAdListener extends AdListener {

		Context context = null;

		public GoogleAdListener(Context context) {
			this.context = context;
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			googleLoaded = false;
			loadGoogleAd(AdManager.this.context);
			appCallback.onScreenChanged(screenName);
		}

		@Override
		public void onAdFailedToLoad(int i) {
			if (googleFailCount < 3) {
				googleFailCount++;
				googleLoaded = false;
				loadGoogleAd(context);
			}
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdLoaded() {
			googleLoaded = true;
			super.onAdLoaded();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
		}

	}

	private static AdManager instance;
	/**
	 * Set true by the listeners on load and false on close or on a retried failure;
	 * showInterstitial reads them to pick a network whose ad is ready.
	 */
	public static boolean googleLoaded = false;
	public static boolean amazonLoaded = false;
	/**
	 * Counts showInterstitial calls since an ad last showed; it is compared against
	 * getScreenCount().
	 */
	public static int screenCounter = 0;
	static int googleFailCount = 0;
	static int amazonFailCount = 0;
	/**
	 * Set only by the one-argument getInstance; every path of showInterstitial and both close
	 * callbacks call it, so that overload must run before the first screen change.
	 */
	private static BaseGameActivity appCallback = null;
	/**
	 * These three are read when ads load or config is fetched, so the four-argument getInstance
	 * must set them before the first instance is built; its later calls affect only later reloads
	 * and fetches.
	 */
	private static String appKey = "";
	private static String interstitialUnitId = "";
	static String adsUrl = "";

	/**
	 * Screen named by the latest showInterstitial call, held so a close callback can pass it on
	 * after the ad.
	 */
	String screenName = "";

	public SharedPreferences prefs = null;

	private InterstitialAd googleInterstitial = null;

	private com.amazon.device.ads.InterstitialAd amazonInterstitial = null;

	Context context;

	private StringBuilder responseBuilder = null;
	/**
	 * Shares in tenths that should sum to 10; 10/0 means Google only. The getters below overwrite
	 * these with stored values.
	 */
	private int googleAdPercentage = 10, amazonAdPercentage = 0;
	/**
	 * A default of 1 means that, until a config is stored, every call reaches the ad roll.
	 */
	private int screenCount = 1;
	private boolean adFree = false;
	private long lastUpdateTime = 0;

	public AdManager(Context context) {
		this.context = context;
		// The preferences file is named after the ADS_PROPERTY key; the ad loads run before any
		// config fetch, so they use the statics set by getInstance.
		prefs = this.context.getSharedPreferences(ConfigKey.ADS_PROPERTY.name(),
				Context.MODE_PRIVATE);
		initAds();		
		// The stored time defaults to 0, so a first launch always fetches; 24 * 60 * 60 * 1000 =
		// 86,400,000 ms fits in an int.
		final long diff = System.currentTimeMillis() - getLastUpdateTime();
		if (diff >= (24 * 60 * 60 * 1000)) {
			// The time is saved before the fetch starts, so a failed fetch still waits another 24
			// hours before the next try.
			saveUpdateTime();
			fetchConfig();
		}
	}

	private void initAds() {
		init(context);
	}

	public void init(Context context) {
		loadGoogleAd(context);
		loadAmazonAd(context);
	}

	/**
	 * Both bounds are inclusive: randomInt(0, 9) is nextInt(10) + 0, giving 0 to 9.
	 */
	public static int randomInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	/**
	 * Each call replaces googleInterstitial with a fresh ad and listener, so a reload drops the
	 * old object.
	 */
	private void loadGoogleAd(Context context) {
		googleInterstitial = new InterstitialAd(context);
		googleInterstitial.setAdUnitId(interstitialUnitId);
		googleInterstitial.setAdListener(new GoogleAdListener(context));
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		googleInterstitial.loadAd(adRequest);
	}

	private void loadAmazonAd(Context context) {
		// Casts the manager's own context, not the parameter, so that context must be an Activity;
		// the parameter only goes to the listener.
		amazonInterstitial = new com.amazon.device.ads.InterstitialAd(
				(Activity) this.context);
		try {
			// If the key is rejected, the method returns before a listener is set or a load
			// starts, so amazonLoaded stays false and showInterstitial falls back to Google.
			AdRegistration.setAppKey(appKey);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}
		AdRegistration.enableTesting(false);
		amazonInterstitial.setListener(new AmazonAdListener(context));
		amazonInterstitial.loadAd();
	}

	/**
	 * The request runs on its own thread; results land in prefs, which showInterstitial rereads on
	 * each call.
	 */
	private void fetchConfig() {
		Thread configThread = new ConfigFetchThread(
				AdManager.this);
		configThread.start();
	}

	/**
	 * Returns the parsed body of a 200 response, or null on any other status, an empty body or any
	 * exception, so callers treat null as a failure to retry. The payload goes as form field json,
	 * gzipped and Base64-encoded first when gzip is true.
	 */
	final JSONObject postJson(boolean gzip, String url, JSONObject ad) {
		JSONObject jsonGet = null;
		HttpURLConnection conn = null;
		try {
			String postParamsjson = "json=" + URLEncoder.encode(gzip ? gzipBase64(ad.toString()) : ad.toString(), "UTF-8");
			URL obj = new URL(url);
			conn = (HttpURLConnection) obj.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(20000);
			// Asking for gzip means the reply may come compressed; the Content-Encoding check
			// below decides whether to unzip it.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The URL-encoded form is ASCII and writeBytes sends one byte per char, so the char
			// count equals the bytes written.
			conn.setRequestProperty("Content-Length",
					"" + Integer.toString(postParamsjson.length()));
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(postParamsjson);
			wr.flush();
			wr.close();
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = (conn.getHeaderField("Content-Encoding") != null && conn.getHeaderField(
					"Content-Encoding").equalsIgnoreCase("gzip"))
					? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
				if (inStream != null) {
					String responseString = readStream(inStream);
					inStream.close();
					if (responseString != null && responseString.length() > 0) {
						jsonGet = new JSONObject(responseString);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// a failed write, read or parse releases the connection too
			if (conn != null)
				conn.disconnect();
		}
		return jsonGet;
	}

	/**
	 * Appends a newline after each line, so the text ends in one; an IOException mid-read returns
	 * what was read so far, which then fails to parse in postJson and yields null.
	 */
	private String readStream(InputStream is) {
		if (responseBuilder != null) {
			responseBuilder = null;
		}
		BufferedReader r = new BufferedReader(
				new InputStreamReader(is), 4096);
		responseBuilder = new StringBuilder();
		try {
			String line;
			while ((line = r.readLine()) != null) {
				responseBuilder.append(line + "\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return responseBuilder.toString();
	}

	/**
	 * Null or empty text comes back as is, as does the original text if compression throws.
	 * Base64.DEFAULT wraps its output into lines, which the URL encoding in postJson escapes.
	 */
	public String gzipBase64(String text) {
		if (text != null && text.length() != 0) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip;
			try {
				gzip = new GZIPOutputStream(out);
				gzip.write(text.getBytes());
				gzip.close();
				text = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
			} catch (IOException e) {
			}
		}
		return text;
	}

	/**
	 * Each setter commits synchronously, so values written by ConfigFetchThread are stored before
	 * its run returns.
	 */
	public void setGooglePercentage(int percent) {
		googleAdPercentage = percent;
		SharedPreferences.Editor preferencesEditor = prefs.edit();
		preferencesEditor.putInt(ConfigKey.GOOGLE_AD_PERCENTAGE.name(),
				googleAdPercentage);
		preferencesEditor.commit();
	}

	/**
	 * Each getter rereads the stored value, with the field as default, so a value saved on another
	 * thread is seen on the next call.
	 */
	public int getGooglePercentage() {
		googleAdPercentage = prefs.getInt(ConfigKey.GOOGLE_AD_PERCENTAGE.name(),
				googleAdPercentage);
		return googleAdPercentage;
	}

	public void setAmazonPercentage(int percent) {
		amazonAdPercentage = percent;
		SharedPreferences.Editor preferencesEditor = prefs.edit();
		preferencesEditor.putInt(ConfigKey.AMAZON_AD_PERCENTAGE.name(),
				amazonAdPercentage);
		preferencesEditor.commit();
	}

	public int getAmazonPercentage() {
		amazonAdPercentage = prefs.getInt(ConfigKey.AMAZON_AD_PERCENTAGE.name(),
				amazonAdPercentage);
		return amazonAdPercentage;
	}

	public void setScreenCount(int count) {
		screenCount = count;
		SharedPreferences.Editor preferencesEditor = prefs.edit();
		preferencesEditor.putInt(ConfigKey.SCREEN_COUNT.name(), screenCount);
		preferencesEditor.commit();
	}

	public int getScreenCount() {
		screenCount = prefs.getInt(ConfigKey.SCREEN_COUNT.name(), screenCount);
		return screenCount;
	}

	public void saveUpdateTime() {
		lastUpdateTime = System.currentTimeMillis();
		SharedPreferences.Editor preferencesEditor = prefs.edit();
		preferencesEditor.putLong(ConfigKey.LAST_UPDATE_TIME.name(),
				lastUpdateTime);
		preferencesEditor.commit();
	}

	public long getLastUpdateTime() {
		lastUpdateTime = prefs.getLong(ConfigKey.LAST_UPDATE_TIME.name(),
				lastUpdateTime);
		return lastUpdateTime;
	}

	// Picks a network by a weighted roll of 0..9, falling back to the other
	// network when the chosen one has not loaded; otherwise moves on at once.
public void showInterstitial(String screenName) {
		
		// Kept so the close or dismiss callback can pass it to onScreenChanged; when an ad is
		// shown, this call does not change the screen itself.
		this.screenName=screenName;
		// With a screen count of 8, calls one to seven move on at once; the eighth and each later
		// call roll, until an ad shows and resets the counter to 0.
		screenCounter++;
		if (screenCounter >= getScreenCount()) {

			// The smaller share takes the low rolls: Google 3, Amazon 7 gives rolls 0–2 Google first
			// and 3–9 Amazon first; Google 7, Amazon 3 gives 0–2 Amazon first and 3–9 Google first.
			// With 10/0, every roll ends in the Google path.
			int randomNumber = randomInt(0, 9);
			int googleAdPercentage = getGooglePercentage();
			int amazonAdPercentage = getAmazonPercentage();

			// Shares not summing to 10 skip ads altogether; ConfigFetchThread stores only pairs
			// that do, but the setters accept any value.
			if (googleAdPercentage + amazonAdPercentage == 10) {

				if (googleAdPercentage < amazonAdPercentage) {
					if (randomNumber < googleAdPercentage) {

						// If the preferred network has not loaded, the other is tried; if neither
						// has, the screen changes at once and screenCounter stays high, so the
						// next call rolls again.
						if (googleLoaded) {
							if (googleInterstitial != null) {
								// Reset only when an ad is shown; the screen change then waits for
								// the close callback.
								screenCounter = 0;
								googleInterstitial.show();
							}else{
								appCallback.onScreenChanged(screenName);
							}
						} else if (amazonLoaded) {
							if (amazonInterstitial != null) {
								screenCounter = 0;
								amazonInterstitial.showAd();
							}else{
								appCallback.onScreenChanged(screenName);
							}
						} else {
							appCallback.onScreenChanged(screenName);
						}
					} else {
						if (randomNumber >= googleAdPercentage
								&& randomNumber <= 9) {

							if (amazonLoaded)  {
								if (amazonInterstitial != null) {
									screenCounter = 0;
									amazonInterstitial.showAd();
								} else {
									appCallback.onScreenChanged(screenName);
								}
							} else if (googleLoaded) {
								if (googleInterstitial != null) {
									screenCounter = 0;
									googleInterstitial.show();
								} else {
									appCallback.onScreenChanged(screenName);
								}
							} else {
								appCallback.onScreenChanged(screenName);
							}
						} else {
							appCallback.onScreenChanged(screenName);
						}
					}
				} else {
					// Reached when Google's share is at least Amazon's; with a sum of 10 every
					// roll passes, and rolls below Amazon's share go Amazon first, so a 5/5 tie
					// sends 0–4 to Amazon first and 5–9 to Google first.
					if (randomNumber < amazonAdPercentage + googleAdPercentage) {
						if (randomNumber < amazonAdPercentage) {

							if (amazonLoaded)  {
								if (amazonInterstitial != null) {
									screenCounter = 0;
									amazonInterstitial.showAd();
								} else {
									appCallback.onScreenChanged(screenName);
								}
							} else if (googleLoaded) {
								if (googleInterstitial != null) {
									screenCounter = 0;
									googleInterstitial.show();
								} else {
									appCallback.onScreenChanged(screenName);
								}
							} else {
								appCallback.onScreenChanged(screenName);
							}
						} else {
							if (randomNumber >= amazonAdPercentage
									&& randomNumber <= 9) {

								if (randomNumber < amazonAdPercentage + googleAdPercentage) {
									if (googleLoaded) {
										if (googleInterstitial != null) {
											screenCounter = 0;
											googleInterstitial.show();
										} else {
											appCallback
													.onScreenChanged(screenName);
										}
									} else if (amazonLoaded) {
										if (amazonInterstitial != null) {
											screenCounter = 0;
											amazonInterstitial.showAd();
										} else {
											appCallback.onScreenChanged(screenName);
										}
									} else {
										appCallback.onScreenChanged(screenName);
									}
								} else {
									appCallback.onScreenChanged(screenName);
								}
							} else {
								appCallback.onScreenChanged(screenName);
							}
						}
					} else if (randomNumber >= googleAdPercentage
							&& randomNumber <= 9) {

						if (randomNumber < amazonAdPercentage) {
							if (amazonLoaded) {
								if (amazonInterstitial != null) {
									screenCounter = 0;
									amazonInterstitial.showAd();
								} else {
									appCallback.onScreenChanged(screenName);
								}
							} else if (googleLoaded) {
								if (googleInterstitial != null) {
									screenCounter = 0;
									googleInterstitial.show();
								} else {
									appCallback.onScreenChanged(screenName);
								}
							} else {
								appCallback.onScreenChanged(screenName);
							}
						} else {
							appCallback.onScreenChanged(screenName);
						}
					} else {
						appCallback.onScreenChanged(screenName);
					}
				}
			} else {
				appCallback.onScreenChanged(screenName);
			}
		} else {
			appCallback.onScreenChanged(screenName);
		}
	}

	/**
	 * Overwrites the statics on every call; only the first call of either overload constructs, and
	 * so loads ads and checks the fetch time.
	 */
	public static synchronized AdManager getInstance(Context context,
			String adurl, String unitId, String amazonAppKey) {
		appKey = amazonAppKey;
		interstitialUnitId = unitId;
		adsUrl = adurl;
		if (instance == null) {
			instance = new AdManager(context);
		}
		return instance;
	}

	/**
	 * The context must be a BaseGameActivity or the cast throws; it becomes the callback target
	 * even when the instance already exists.
	 */
	public static synchronized AdManager getInstance(Context context) {
		AdManager.appCallback = (BaseGameActivity) context;
		if (instance == null) {
			instance = new AdManager(context);
		}
		return instance;
	}

}
