/*
 * Starts a Facebook login asking only for user_friends, used when a logged-in user lacks that
 * permission.
 */
package com.garnera.xquizite;

class RequestFriendsPermissionTask implements Runnable {
    final ThemeStatsClickListener parent;

    RequestFriendsPermissionTask(ThemeStatsClickListener parent) {
        this.parent = parent;
    }

    public void run(){
        parent.parent.activity.facebookManager.logIn(new String[]{"user_friends"});
    }
}
