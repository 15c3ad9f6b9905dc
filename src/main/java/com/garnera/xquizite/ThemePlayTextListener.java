/*
 * Click on a theme's name in the list: starts the theme with the row's colour and records a PLAY
 * event for the main screen, matching the row's play button.
 */
package com.garnera.xquizite;

import android.view.View;

import com.garnera.share.ScoreRecord;
import com.garnera.settings.AppConstants;

class ThemePlayTextListener implements View.OnClickListener {
    final ThemeListBuilder parent;
    final ScoreRecord theme;
    final String colorHex;

    ThemePlayTextListener(ThemeListBuilder parent, ScoreRecord theme, String colorHex) {
        this.parent = parent;
        this.theme = theme;
        this.colorHex = colorHex;
    }

    @Override
    public void onClick(View arg0) {

        parent.activity.startTheme(theme, colorHex);
        parent.activity.trackEvent(AppConstants.ScreenType.MAIN_SCREEN.name(),
                AppConstants.ActionType.PLAY.name());
    }
}
