/*
 * Puts a smart-size AdMob banner into a LinearLayout and tells a LoadCallback each time it loads.
 * showIn builds the view and starts the first load, loadAd requests again for the current view,
 * and the holder itself receives the view's events; only onAdLoaded adds anything, calling the
 * callback before the base method.
 */
package com.garnera.ads;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garnera.xquizite.BaseGameActivity;

public class BannerAdHolder extends AdListener {

	/**
	 * Null until the first showIn and replaced on every later call.
	 */
	public AdView adView = null;
	private LoadCallback listener = null;
	private BaseGameActivity context = null;

	public BannerAdHolder(BaseGameActivity context, LoadCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Destroys any earlier banner and takes it out of its layout before building a new one, so
	 * repeated calls don't keep a second view. Exceptions are swallowed, so a failure is silent.
	 */
	public void showIn(LinearLayout layout) {
		try {
			if (adView != null) {
				if (adView.getParent() != null)
					((ViewGroup) adView.getParent()).removeView(adView);
				adView.removeAllViews();
				adView.destroy();
			}
			adView = new AdView(context);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdListener(this);
			layout.addView(adView);
			loadAd();
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing before showIn has created a view; after that each call requests a fresh ad for
	 * the same view.
	 */
	public void loadAd() {
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int i) {
		super.onAdFailedToLoad(i);
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	@Override
	public void onAdLoaded() {
		if (listener != null) {
			listener.onLoaded();
		}
		super.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}
}
