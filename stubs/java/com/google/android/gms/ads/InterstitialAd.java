// Stand-in for Google Mobile Ads (AdMob) written for this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Loading always succeeds; showing opens and at once closes it.
 */
public class InterstitialAd {

	private String adUnitId = null;
	private AdListener listener = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Posted: onAdLoaded.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onAdLoaded();
		});
	}

	/**
	 * Posted: onAdOpened, then onAdClosed.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
