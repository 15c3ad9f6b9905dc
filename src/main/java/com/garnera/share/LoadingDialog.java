/*
 * Non-cancelable dialog whose spinner view shows one letter of spinnerText at a time. The
 * constructor lays out scaled views, shows letter 0 and starts a Timer; every 500 ms the timer's
 * task calls advanceSpinner, which posts a CharCycleThread to the UI thread to show the next
 * letter. dismiss cancels the timer before closing the dialog.
 */
package com.garnera.share;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnera.xquizite.BaseGameActivity;
import com.garnera.xquizite.R;

import java.util.Timer;

/**
 * Loading dialog that cycles through the letters of a word as a 
 * loading progress indicator.
 * 
 */
public class LoadingDialog extends Dialog
{
	//vars
	private BaseGameActivity activity = null;
	/**
	 * Eight letters, indexes 0 to 7; the wrap at index 7 in CharCycleThread depends on this
	 * length.
	 */
	String spinnerText = "XQUIZITE";
	TextView spinnerView = null;
	/**
	 * Advanced and wrapped only by CharCycleThread, which runs on the UI thread.
	 */
	int charIndex = 0;
	private Timer timer = null;

	public LoadingDialog(BaseGameActivity activityContext) {
		super(activityContext);
		activity = activityContext;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);

		getWindow().setBackgroundDrawableResource(R.xml.loadingroundedcorners);

		setCancelable(false);
		
		LinearLayout container = (LinearLayout) findViewById(R.id.llLoadingContainer);
		container.setPadding(activity.scaleWidth(10), activity.scaleHeight(10),
							 activity.scaleWidth(10), activity.scaleHeight(10));
		spinnerView = (TextView) findViewById(R.id.ivLoadingIcon);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.scaleWidth(50),
				activity.scaleWidth(50));
		params.setMargins(0, 0, activity.scaleWidth(10), 0);
		spinnerView.setLayoutParams(params);
		spinnerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(34));
		spinnerView.setText(String.valueOf(spinnerText.charAt(charIndex)));
		timer = new Timer();
		
		TextView tv = (TextView) findViewById(R.id.tvLoadingTxt1) ;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(17));
		tv.setText(R.string.loading);
		tv = (TextView) findViewById(R.id.tvLoadingTxt2) ;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, activity.scaleWidth(5), 0, 0);
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(12));
		
		startTimer();		
	}
	
	final void advanceSpinner() {
		
		activity.runOnUiThread(new CharCycleThread(this));
	}
	
	private void startTimer() {
		
		// First tick after 500 ms, then every 500 ms, on the Timer's own thread, so views are
		// touched only through advanceSpinner's hop to the UI thread.
		timer.scheduleAtFixedRate(new LoadingTimerTask(this), 500, 500);
	}

	@Override
	public void dismiss() {
		
		timer.cancel();
		timer = null;
		super.dismiss();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
}
