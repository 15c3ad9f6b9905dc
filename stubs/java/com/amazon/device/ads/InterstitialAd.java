// Stand-in for the Amazon Mobile Ads SDK written for this project.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Loading always succeeds; showing dismisses it at once.
 */
public class InterstitialAd implements Ad {

	private AdListener listener = null;

	public InterstitialAd(Activity activity) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Posted: onAdLoaded(this, new AdProperties()).
	 */
	public boolean loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onAdLoaded(this, new AdProperties());
		});
		return true;
	}

	/**
	 * Posted: onAdDismissed(this).
	 */
	public boolean showAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onAdDismissed(this);
		});
		return true;
	}
}
