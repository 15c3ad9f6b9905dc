/*
 * Opens a theme's stats from its row. A logged-in user with a share title and message goes on to
 * the friends permission request, a friends request or stats loading. Anyone else gets a prompt to
 * log in with Facebook.
 */
package com.garnera.xquizite;

import android.app.AlertDialog;
import android.view.View;

import com.garnera.settings.AppConstants;

class ThemeStatsClickListener implements View.OnClickListener {
    final ThemeListBuilder parent;
    final View row;
    final String colorHex;

    ThemeStatsClickListener(ThemeListBuilder parent, View convertView, String colorHex) {
        this.parent = parent;
        this.row = convertView;
        this.colorHex = colorHex;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer theme id set in ThemeListBuilder. It is stored on the activity
        // together with the colour for the later steps.
        parent.activity.themeId = row.getTag().toString();
        parent.activity.selectedColor = colorHex;
        parent.activity.loggedIn = parent.activity.facebookManager.isLoggedIn();
        // All three conditions must hold. A missing share title or message sends even a logged-in
        // user to the login prompt.
        if(parent.activity.loggedIn &&
                parent.activity.session.getShareTitle() !=null &&
                parent.activity.session.getShareMessage() !=null){
            // false marks that this click started no login, unlike LoginPositiveListener, which
            // sets it to true.
            parent.activity.freshLogin=false;
            if(!parent.activity.facebookManager.hasPermission("user_friends")){
                parent.activity.facebookManager.setLoginListener(parent.activity);
                parent.activity.runOnUiThread(new RequestFriendsPermissionTask(this));
            }else{
                // With no stored themes, an asynchronous friends request runs after the activity
                // is made the login listener. Otherwise the stats load task starts directly.
                if(parent.activity.session.getThemes()==null){
                    parent.activity.facebookManager.setLoginListener(parent.activity);
                    parent.activity.facebookManager.buildFriendsRequest(true).executeAsync();
                }else{
                    parent.activity.new LoadStatsTask().execute();
                }
            }
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);
            builder.setTitle("Log In");
            builder.setMessage("To view your stats and ranking, please connect using Facebook");
            builder.setPositiveButton("OK", new LoginPositiveListener(this));

        // Only this path adds Cancel, shows the prompt and sends the STAT event. The logged-in
        // paths track nothing here.
        builder.setNegativeButton("Cancel", new DismissDialogListener(this));
        builder.show();
        parent.activity.trackEvent(AppConstants.ScreenType.MAIN_SCREEN.name(),AppConstants.ActionType.STAT.name());}
    }
}
