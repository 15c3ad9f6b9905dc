/*
 * Applies the theme colour and scaled sizes, paddings and fonts to the header and labels of the
 * stats screen.
 */
package com.garnera.xquizite;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;

class StatsLayoutUpdater implements Runnable {
    final StatsActivity activity;

    StatsLayoutUpdater(StatsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // parseColor throws IllegalArgumentException for a string it cannot read, so themeColor
        // must be a colour such as #49138b.
        activity.statsContainer.setBackgroundColor(Color.parseColor(activity.themeColor));
        activity.headerLayout.getLayoutParams().height = activity.scaleHeight(60);
        // The header body and the friends list share 15-unit side padding, so their content lines
        // up.
        activity.headerBody.setPadding(activity.scaleWidth(15), 0, activity.scaleWidth(15), 0);
        activity.friendsList.setPadding(activity.scaleWidth(15), 0, activity.scaleWidth(15), 0);
        // New layout params replace the back button's own. Only the size, right margin and
        // vertical centring set here apply.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(activity.scaleWidth(25), activity.scaleHeight(15));
        logoParams.setMargins(0, 0, activity.scaleWidth(10), 0);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        activity.backButton.setLayoutParams(logoParams);
        // Square logo: both sides come from the width scale.
        activity.logoView.getLayoutParams().width = activity.scaleWidth(40);
        activity.logoView.getLayoutParams().height = activity.scaleWidth(40);
        // Sizes are given in pixels because scaleText already returns pixels for this screen.
        activity.headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(18));
        activity.headerTitle.setTypeface(activity.storage.getFontProvider().regularFont);
        activity.friendsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(12));
        activity.friendsLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        activity.friendsLabel.setPadding(0, activity.scaleHeight(5), 0, activity.scaleHeight(5));
        activity.inviteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(12));
        activity.inviteLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        activity.inviteLabel.setPadding(0, 0, 0, activity.scaleHeight(10));
    }
}
