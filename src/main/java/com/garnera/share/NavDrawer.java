package com.garnera.share;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garnera.ads.AdManager;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.settings.AppConstants;
import com.garnera.xquizite.R;

/**
 * Helper class for handling all navigation drawer creation and activity.
 * Creates and load the list view for dynamic menu options and responds and 
 * receives touch events for handling the opening and closing of the drawer.
 * 
 */
public class NavDrawer implements View.OnClickListener {

	// vars
	/** The parent activity */
	com.garnera.xquizite.BaseGameActivity activity = null;

	/** The drawer layout for opening/closing the drawer */
	DrawerLayout drawer = null;

	/** The menu items */
	String[] menuTitles = null;

	/** The list view for the menu options */
	ListView menuList = null;
	
	/** The current activity name */
	String screenName = null;
	
	/** The interstitial ad manager */
	AdManager adManager = null;
	
	/** The sign in manager for signing in */
	GamesSignIn signInManager = null;
	
	//////////////////////////////
	///// Implementation
	//////////////////////////////

	/**
	 * @param screenName = the current activity name
	 * @param activity = the parent activity
	 * @param drawer = the drawer object
	 * @param menu = list of menu options
	 * @param menuList = the view for displaying menu options
	 */
	public NavDrawer(String screenName, com.garnera.xquizite.BaseGameActivity activity, DrawerLayout drawer,
			String[] menu, ListView menuList, AdManager adManager, GamesSignIn signInManager) {

		this.screenName = screenName;
		this.activity = activity;
		this.drawer = drawer;
		this.menuTitles = menu;
		this.menuList = menuList;
		this.adManager = adManager;
		this.signInManager = signInManager;
	}

	/**
	 * @setup menu properties
	 */
	public void setup() {

		// The listeners attach now, while the adapter and sizing run later on the UI thread
		// through NavDrawerSetup.
		menuList.setOnItemClickListener(new DrawerItemClickListener());
		ImageButton ib = (ImageButton) activity.findViewById(R.id.ib_drawer_ActionBar);
		ib.setOnClickListener(this);
		activity.runOnUiThread(new NavDrawerSetup(this, ib));
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.ib_drawer_ActionBar:
			
			if (drawer.isDrawerOpen(Gravity.LEFT))
				drawer.closeDrawer(Gravity.LEFT);
			else
				drawer.openDrawer(Gravity.LEFT);
			
			// Tracked whether the drawer opened or closed.
			activity.trackEvent(screenName, AppConstants.ActionType.DRAWER_OPEN_CLOSE.name());
			break;
		default:
			break;	
		}
	}

	/**
	 * @Navigate to clicked menu item
	 */
	private void handleMenuItem(int menuItem) {


		// Positions follow the order of menuTitles. Reordering the menu array means updating these
		// cases and menuTitles[3] in NavDrawerSetup.
		switch(menuItem) {
		case 0: // Home

			// if not already on the Home Screen, the show interstitial ad
			if (!screenName.equals(AppConstants.ScreenType.MAIN_SCREEN.toString())) {
				
				// adManager is refreshed only when it is already non-null. A null adManager stays
				// null and no interstitial is shown.
				if (adManager != null)
					adManager = AdManager.getInstance(activity);

				if (adManager != null)
					adManager.showInterstitial("gotoMainActivityScreen");
			}

			activity.trackEvent(screenName, AppConstants.ActionType.DRAWER_HOME.name());
			break;
		case 1: // Leader Boards

			// if not already on the Leader Boards Screen, the show interstitial ad
			if (!screenName.equals(AppConstants.ScreenType.LEADER_BOARD_SCREEN.toString())) {
				
				if (adManager != null)
					adManager = AdManager.getInstance(activity);

				if (adManager != null)
					adManager.showInterstitial("gotoLeaderBoardsActivityScreen");
			}

			// Unlike Home and Settings, no event is tracked for this item.
			break;
		case 2: //Sign In

			// signInManager must be non-null. This item shows no ad and tracks no event.
			signInManager.signIn();
			break;
		case 3: // Settings

			// if not already on the Settings Screen, the show interstitial ad
			if (!screenName.equals(AppConstants.ScreenType.SETTINGS_SCREEN.toString())) {
				
				if (adManager != null)
					adManager = AdManager.getInstance(activity);

				if (adManager != null)
					adManager.showInterstitial("gotoSettingsActivityScreen");
			}
			
			activity.trackEvent(screenName, AppConstants.ActionType.DRAWER_SETTINGS.name());
			break;
		case 4: // Share App
			ShareHelper.shareApp(activity, screenName);
			activity.trackEvent(screenName, AppConstants.ActionType.DRAWER_SHARE_APP.name());
			break;
		case 5: // Contact Us
			ShareHelper.contactUs(activity);
			activity.trackEvent(screenName, AppConstants.ActionType.DRAWER_CONTACT_US.name());
			break;
		default:
			break;
		}
		
		// close the drawer
		drawer.closeDrawer(Gravity.LEFT);
	}

	/**
	 * Inner class for handling all the menu selection behavior
	 * 
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			handleMenuItem(position);
		}
	}



	/**
	 * Inner class that handles all the adapter callback methods
	 * 
	 */
	class DrawerAdapter extends BaseAdapter {

		// methods
		@Override
		public int getCount() {
			
			return menuTitles.length;
		}

		@Override
		public Object getItem(int arg0) {
			
			// Items and ids carry no data, so clicks are resolved only by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Styling is set only on a newly inflated row; a recycled convertView gets the title of
			// its new position.
			if (convertView == null) {
				
				convertView = activity.getLayoutInflater().inflate(
						R.layout.nav_drawer_list_row, parent, false);

				TextView tv = (TextView) convertView.findViewById(R.id.tv_navDrawerListItem);
				tv.setTypeface(activity.storage.getFontProvider().regularFont);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(20));
				tv.setTextColor(Color.BLACK);
				tv.getLayoutParams().height = activity.scaleHeight(40);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setPadding(activity.scaleWidth(10), 0, 0, 0);
			}
			((TextView) convertView.findViewById(R.id.tv_navDrawerListItem)).setText(menuTitles[position]);

			return convertView;
		}
	}
}
