/*
 * Scales one stats row: its padding, the avatar and name width, the fonts and text sizes of values
 * and labels, and the widths and paddings of the stat boxes. Each row passes its own
 * StatsRowViews.
 */
package com.garnera.xquizite;

import android.util.TypedValue;

class StatsRowLayoutUpdater implements Runnable {
    final StatsActivity activity;
    final StatsActivity.StatsRowViews row;

    StatsRowLayoutUpdater(StatsActivity activity, StatsActivity.StatsRowViews statsRowViews) {
        this.activity = activity;
        this.row = statsRowViews;
    }
    
    @Override
    public void run() {
        // All four paddings use scaleWidth, so the row padding is even on every side, e.g. 33
        // pixels on a 1080-wide screen.
        row.rowContainer.setPadding(activity.scaleWidth(10), activity.scaleWidth(10), activity.scaleWidth(10), activity.scaleWidth(10));
        // The name gets the same 50-unit width as the square avatar.
        row.avatar.getLayoutParams().width = activity.scaleWidth(50);
        row.avatar.getLayoutParams().height = activity.scaleWidth(50);
        row.userName.getLayoutParams().width = activity.scaleWidth(50);
        row.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(10));
        row.userName.setTypeface(activity.storage.getFontProvider().regularFont);
        // Value fields get only the font, so their text size stays as the layout sets it. Each
        // label below also gets a scaled 10-unit size.
        row.fastestTime.setTypeface(activity.storage.getFontProvider().regularFont);
        row.averageSpeed.setTypeface(activity.storage.getFontProvider().regularFont);
        row.rank.setTypeface(activity.storage.getFontProvider().regularFont);
        row.score.setTypeface(activity.storage.getFontProvider().regularFont);
        row.correct.setTypeface(activity.storage.getFontProvider().regularFont);
        row.incorrect.setTypeface(activity.storage.getFontProvider().regularFont);
        row.fastestTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(10));
        row.fastestTimeLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        row.averageSpeedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(10));
        row.averageSpeedLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        row.correctLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(10));
        row.correctLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        row.incorrectLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(10));
        row.incorrectLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        row.rankLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(10));
        row.rankLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        row.scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleText(10));
        row.scoreLabel.setTypeface(activity.storage.getFontProvider().regularFont);
        // Each of the four stat boxes is 110 units wide, about a third of the 320-unit width, e.g.
        // 371 pixels on a 1080-wide screen, with 10 units of left padding.
        row.fastestTimeBox.getLayoutParams().width = activity.scaleWidth(110);
        row.fastestTimeBox.setPadding(activity.scaleWidth(10), 0, 0, 0);
        row.averageSpeedBox.getLayoutParams().width = activity.scaleWidth(110);
        row.averageSpeedBox.setPadding(activity.scaleWidth(10), 0, 0, 0);
        row.correctBox.getLayoutParams().width = activity.scaleWidth(110);
        row.correctBox.setPadding(activity.scaleWidth(10), 0, 0, 0);
        row.incorrectBox.getLayoutParams().width = activity.scaleWidth(110);
        row.incorrectBox.setPadding(activity.scaleWidth(10), 0, 0, 0);
        // Rank is padded on the right and score on the left, unlike the other boxes, and neither
        // gets a set width.
        row.rankBox.setPadding(0, 0, activity.scaleWidth(10), 0);
        row.scoreBox.setPadding(activity.scaleWidth(10), 0, 0, 0);
    }
}
