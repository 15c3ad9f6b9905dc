/*
 * Base activity that keeps shared state on the application object and gives screens size scaling,
 * tracking, navigation and lifecycle hooks. onStart fetches or creates the GameSettings, font
 * provider and completed-game store on ApplicationStorage, does one-time startup work, then calls
 * onReady. Subclasses can rely on storage and session from onReady on. The scale methods map sizes
 * on a 320 by 480 reference grid to the screen size read at startup.
 */
package com.garnera.xquizite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garnera.ads.AdManager;
import com.garnera.database.CompletedGameStore;
import com.garnera.facebook.FacebookManager;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.share.NavDrawer;
import com.garnera.share.FontProvider;
import com.garnera.share.LoadingDialog;
import com.garnera.settings.AppConstants;
import com.garnera.support.ApplicationStorage;
import com.garnera.support.GameSettings;

public class BaseGameActivity extends AppCompatActivity{
	/**
	 * Both stay null until the first onStart. The Android lifecycle runs onStart before onResume,
	 * so the hooks see them set.
	 */
	public ApplicationStorage storage = null;
	public GameSettings session =null;
	LoadingDialog loadingDialog = null;
	
	@Override
	protected void onStart() {
		super.onStart();
		storage = (ApplicationStorage) getApplicationContext();
		session = storage.getGameSettings();
		
		// The first activity to start creates the settings and stores them, and later activities
		// reuse that instance.
		if(session==null){
			session = new GameSettings(this);
			storage.setGameSettings(session);
		}
			
		
		if(storage.getFontProvider()==null)
			storage.setFontProvider(new FontProvider(this));
		
		// Likewise the first activity opens the database, and the store is shared after that.
		if(storage.getGameData()==null)
			storage.setGameData(new CompletedGameStore(this));
		
		// Runs once per application instance, because startupDone is marked only after this
		// block.
		if(!storage.startupDone){
			// The counter stops at 12: from 11 it becomes 12 and then stays there.
			// ThemeListBuilder only compares it with 10.
			if(session.getGameCount()<12)
				session.incrementGameCount();
			
			// Screen size is read only here. Scale calls made before the first onStart see 0 and
			// return the floor of 1.
			AppConstants.width = getResources().getDisplayMetrics().widthPixels;
			AppConstants.height = getResources().getDisplayMetrics().heightPixels;
			
			readVersionName();
			storage.markStartupDone();
		}
		
		onReady();
	}
	
	
	void readVersionName(){
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			AppConstants.versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hook for subclasses, called at the end of every onStart once shared state exists; it is
	 * empty here.
	 */
	public void onReady(){
		
	}
	
	public int scaleHeight(int referenceHeight){
		// Maps a height on a 480-high grid to pixels, e.g. 70 on a 1920-pixel-high screen gives
		// 280. A result of 0 becomes 1, so no size is 0.
		int returnHeight= (int) ((referenceHeight/480.0)* AppConstants.height);
		if(returnHeight==0){
			returnHeight=1;	
		}
		return returnHeight;
	}
	
	public int scaleWidth(int referenceWidth){
		// Widths work the same way on a 320-wide grid: 30 on a 1080-pixel-wide screen gives
		// 101.25, truncated to 101.
		int returnWidth= (int) ((referenceWidth/320.0)* AppConstants.width);
		if(returnWidth ==0){
			returnWidth=1;
		}	
		return returnWidth;
	}
	
	public float scaleText(int referenceTextSize){
		// Text sizes scale with width and keep the fraction, e.g. 15 on 1080 gives 50.625; callers
		// apply it with COMPLEX_UNIT_PX.
		float returnTextSize= (float) ((referenceTextSize/320.0) * AppConstants.width);	
		if(returnTextSize==0){
			returnTextSize = 1;
		}
		return returnTextSize;
	}
	
	public void showLoadingDialog(){
		// Posts to the UI thread, so both dialog methods may be called from any thread.
		runOnUiThread(new DialogShowThread(this));
		
	}
	
	public void dismissLoadingDialog(){
		runOnUiThread(new DialogDismissThread(this));
	}
	
	public void trackScreen(String screenName){
		// Any failure, including a missing tracker, is dropped so tracking does not interrupt the
		// screen.
		try {
			Tracker tracker = storage.getTracker();
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
		}
	}
	
	public void trackEvent(String eventLabel, String action){
		try {
			if("GOOGLE".equalsIgnoreCase("GOOGLE")){
				// The category joins the label, a store marker and the version name, giving
				// MAIN_SCREEN_AP_ followed by versionName. The action is sent as given.
				storage.getTracker().send(new HitBuilders.EventBuilder().setCategory(eventLabel+"_AP_"+AppConstants.versionName).setAction(action).build());
			} else if("GOOGLE".equalsIgnoreCase("AMAZON")){
				storage.getTracker().send(new HitBuilders.EventBuilder().setCategory(eventLabel+"_APAMZ_"+AppConstants.versionName).setAction(action).build());
			} else if("GOOGLE".equalsIgnoreCase("OPERA")){
				storage.getTracker().send(new HitBuilders.EventBuilder().setCategory(eventLabel+"_APOPR_"+AppConstants.versionName).setAction(action).build());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called once the interstitial shown for a move has closed, or at once when none is shown.
	 * The names are those NavDrawer passes to AdManager.showInterstitial.
	 */
	public void onScreenChanged(String screenName){
		Class<?> screen = null;
		if("gotoMainActivityScreen".equals(screenName))
			screen = MainActivity.class;
		else if("gotoLeaderBoardsActivityScreen".equals(screenName))
			screen = LeaderBoardsActivity.class;
		else if("gotoSettingsActivityScreen".equals(screenName))
			screen = SettingsActivity.class;
		
		// CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of stacking
		// another copy. An unknown name starts nothing.
		if(screen!=null)
			startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
	
	/**
	 * Sets up the navigation drawer of a screen whose layout holds drawer_layout and lv_navDrawer.
	 */
	void setupNavDrawer(String screenName, GamesSignIn signInManager){
		new NavDrawer(screenName, this, (DrawerLayout) findViewById(R.id.drawer_layout),
				getResources().getStringArray(R.array.nav_menu), (ListView) findViewById(R.id.lv_navDrawer),
				AdManager.getInstance(this), signInManager).setup();
	}

	/**
	 * Hands a screen's result on as BoardActivity does: the Play Games sign-in (request code
	 * AppConstants.versionCode) connects unless cancelled, which only drops the loading dialog;
	 * any other result goes to the Facebook login, if this screen has one.
	 */
	void handOnResult(FacebookManager facebook, int requestCode, int resultCode, Intent data) {
		GamesSignIn signIn = GamesSignIn.getInstance(this);
		if (requestCode != AppConstants.versionCode) {
			if (facebook != null && facebook.callbackManager != null)
				facebook.callbackManager.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_CANCELED) {
			dismissLoadingDialog();
		} else if (!signIn.client.isConnected()) {
			signIn.client.connect();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseHook();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeHook();
	}
	
	public void onPauseHook(){
		session.pauseMusic();
	}
	public void onResumeHook(){
		session.applySoundState();
	}
}
