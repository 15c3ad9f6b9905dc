/*
 * onReady lays out the splash and, only the first time, posts SplashStartTask to the main looper
 * with a 2000 ms delay. openMainScreen starts MainActivity and finishes this activity, so Back
 * does not return to the splash.
 */
package com.garnera.xquizite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garnera.settings.AppConstants;

/**
 * The launcher screen: shows the splash image for two seconds, then opens the main screen.
 */
public class SplashActivity extends BaseGameActivity {

	ImageView splashImage = null;
	/**
	 * Keeps a later onReady from posting the delay again and opening the main screen twice.
	 */
	private boolean mainScreenPosted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splashImage = (ImageView) findViewById(R.id.iv_splash);
	}

	@Override
	public void onReady() {
		runOnUiThread(new SplashLayoutUpdater(this));
		if (!mainScreenPosted) {
			mainScreenPosted = true;
			new Handler(Looper.getMainLooper()).postDelayed(new SplashStartTask(this), 2000);
		}
		trackScreen(AppConstants.ScreenType.SPLASH_SCREEN.name());
	}

	void openMainScreen() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
