/*
 * Play button of a theme row: starts that theme in its row colour, then sends a PLAY event under
 * MAIN_SCREEN. The theme name in the row does the same through ThemePlayTextListener.
 */
package com.garnera.xquizite;

import android.view.View;

import com.garnera.share.ScoreRecord;
import com.garnera.settings.AppConstants;

class ThemePlayButtonListener implements View.OnClickListener {
    final ThemeListBuilder parent;
    final ScoreRecord theme;
    final String colorHex;

    ThemePlayButtonListener(ThemeListBuilder parent, ScoreRecord theme, String colorHex) {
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
