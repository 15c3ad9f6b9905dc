/*
 * Places the activity's sound button at the right edge of the custom action bar, vertically
 * centred, as a square 30 reference units wide.
 */
package com.garnera.xquizite;

import android.widget.RelativeLayout;

class AddActionBarButton implements Runnable {
    final MainActivity activity;

    AddActionBarButton(MainActivity activity) {
        this.activity = activity;
    }
    
    	public void run()
        {
    		RelativeLayout.LayoutParams soundBtnLayoutParam = new  RelativeLayout.LayoutParams(activity.scaleWidth(30), activity.scaleWidth(30));
    		soundBtnLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
    		soundBtnLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    		RelativeLayout view= (RelativeLayout) activity.findViewById(R.id.customActionBarContainer);
    		// Run this once: adding a view that already has a parent throws IllegalStateException.
    		view.addView(activity.soundButton,soundBtnLayoutParam);
        }
    }
