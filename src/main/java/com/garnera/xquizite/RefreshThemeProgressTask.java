/*
 * Updates the progress bar of every theme row in place without rebuilding the list.
 */
package com.garnera.xquizite;

import android.view.View;
import android.widget.ProgressBar;

class RefreshThemeProgressTask implements Runnable {
    final MainActivity activity;

    RefreshThemeProgressTask(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        for(int t=0;t<activity.themes.size();t++){
            int themeId=activity.themes.get(t).getThemeId();
            int progress = activity.getThemeProgress(themeId,t);
            // The int is boxed to an Integer equal to the tag ThemeListBuilder set, so the lookup
            // needs that list already built.
            View convertView = activity.themeContainer.findViewWithTag(themeId);
            ProgressBar progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar_Theme);
            progressBar.setProgress(progress);
        }
    }
}
