/*
 * Builds and shows the achievement popup and stores it in activity.dialog, where both button
 * listeners dismiss it. It must run on the UI thread because it inflates views and shows a dialog.
 */
package com.garnera.xquizite;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the achievement popup, with the trophy from achievementIconRes and buttons to claim the
 * reward or decline.
 */
class ShowAchievementPopupTask implements Runnable {
    final MainActivity activity;

    ShowAchievementPopupTask(MainActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        final View view =activity. getLayoutInflater()
                .inflate(R.layout.achivement_popup, null);
        final RelativeLayout container = (RelativeLayout) view
                .findViewById(R.id.rl_achievementPopUp);
        final LinearLayout content = (LinearLayout) view
                .findViewById(R.id.ll_content);
        final ImageView trophy = (ImageView) view
                .findViewById(R.id.iv_content);
        final TextView notice = (TextView) view
                .findViewById(R.id.tv_content);
        final Button btnnoThanks = (Button) view
                .findViewById(R.id.btn_noThanks);
        final Button btnClaim = (Button) view
                .findViewById(R.id.btn_claimIt);

        // The banner height scales with screen height, while the widths and paddings below use the
        // width scale.
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, activity.scaleHeight(70)));

        content.setPadding(activity.scaleWidth(15), activity.scaleHeight(10), activity.scaleWidth(15),
                activity.scaleHeight(10));

        // Both sides use scaleWidth, so the trophy stays square.
        trophy.getLayoutParams().width = activity.scaleWidth(70);
        trophy.getLayoutParams().height = activity.scaleWidth(70);

        // achievementIconRes must hold a drawable before this runs. ThemeListBuilder sets it
        // together with the pending id.
        trophy.setImageResource(activity.achievementIconRes);

        notice.setPadding(0, activity.scaleHeight(10), 0, 0);
        notice.setTypeface(activity.storage.getFontProvider().regularFont);
        notice.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.scaleText(10));

        btnnoThanks.setTypeface(activity.storage.getFontProvider().regularFont);
        btnnoThanks.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.scaleText(12));
        // Declining clears the pending achievement, and claiming starts Play Games sign-in.
        btnnoThanks.setOnClickListener(new AchievementNoThanksListener(this));

        btnClaim.setTypeface(activity.storage.getFontProvider().regularFont);
        btnClaim.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.scaleText(12));
        btnClaim.setOnClickListener(new AchievementClaimListener(this));

        alert.setView(view);
        // The popup is not cancelable, so back or an outside tap cannot close it. Only the two
        // buttons close it, and each handles the pending state.
        alert.setCancelable(false);
        // Replaces any dialog reference held before. The listeners dismiss whichever dialog is
        // stored here when they are clicked.
        activity.dialog = alert.create();
        activity.dialog.show();
    }
}
