// Stand-in for Google Mobile Ads (AdMob) written for this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner view. Loading always succeeds and shows a placeholder reading "Ad".
 */
public class AdView extends FrameLayout {

	private String adUnitId = null;
	private AdSize adSize = null;
	private AdListener listener = null;
	private TextView placeholder = null;
	private boolean destroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Posted: adds the placeholder (once) and reports onAdLoaded. Nothing happens after destroy().
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (destroyed)
				return;
			if (placeholder == null || placeholder.getParent() != this) {
				placeholder = new TextView(getContext());
				placeholder.setText("Ad");
				addView(placeholder);
			}
			placeholder.setVisibility(VISIBLE);
			if (listener != null)
				listener.onAdLoaded();
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
