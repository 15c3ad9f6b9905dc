/*
 * Sizes and styles the navigation drawer and the custom action bar, run on the UI thread from
 * NavDrawer.setup. It gives the drawer list a DrawerAdapter, scales the drawer width, version
 * label, action bar height and padding, the menu button and the logo, applies the regular font,
 * and on the settings screen shows the fourth menu title as the action bar title.
 */
package com.garnera.share;

import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnera.settings.AppConstants;
import com.garnera.xquizite.R;

class NavDrawerSetup implements Runnable {

	final NavDrawer navDrawer;
	final ImageButton menuButton;
    NavDrawerSetup(NavDrawer navDrawer, ImageButton imageButton) {
    	this.navDrawer = navDrawer;
    	this.menuButton = imageButton;
    }
	
    @Override
    public void run() {
		// DrawerAdapter is an inner class, so it is created through the NavDrawer instance and
		// reads that instance's menuTitles.
		navDrawer.menuList.setAdapter(navDrawer.new DrawerAdapter());

		RelativeLayout rl = (RelativeLayout) navDrawer.activity.findViewById(R.id.rl_drawerContainer);
		TextView tv = (TextView) navDrawer.activity.findViewById(R.id.tv_AppVersion);
		rl.getLayoutParams().width = navDrawer.activity.scaleWidth(200);
		tv.getLayoutParams().height = navDrawer.activity.scaleHeight(50);
		tv.setTypeface(navDrawer.activity.storage.getFontProvider().regularFont);
		tv.setText("Version " + AppConstants.versionName);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, navDrawer.activity.scaleText(14));
		
		RelativeLayout ab = (RelativeLayout) navDrawer.activity.findViewById(R.id.customActionBarContainer);
		ImageView iv = (ImageView) navDrawer.activity.findViewById(R.id.iv_logo_ActionBar);
		tv = (TextView) navDrawer.activity.findViewById(R.id.tv_title_ActionBar);
		
		ab.getLayoutParams().height = navDrawer.activity.scaleHeight(45);
		ab.setPadding(navDrawer.activity.scaleWidth(15), 0, navDrawer.activity.scaleWidth(15), 0);
		
		// setup drawer button
		menuButton.getLayoutParams().width = navDrawer.activity.scaleWidth(20);
		// Both sides use scaleWidth so the button stays square whatever the screen's aspect ratio;
		// the logo below is squared the same way.
		menuButton.getLayoutParams().height = navDrawer.activity.scaleWidth(20);
		
		// action bar logo and text
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(navDrawer.activity.scaleWidth(35),
																	navDrawer.activity.scaleWidth(35));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(navDrawer.activity.scaleWidth(30), 0, 0, 0);
		iv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, navDrawer.activity.scaleText(20));
		tv.setTypeface(navDrawer.activity.storage.getFontProvider().regularFont);
		
		// Index 3 is the settings entry, matching case 3 in NavDrawer's menu handler.
		if (navDrawer.screenName.equalsIgnoreCase(AppConstants.ScreenType.SETTINGS_SCREEN.name()))
			tv.setText(navDrawer.menuTitles[3]);
    }
}
