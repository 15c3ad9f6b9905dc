/*
 * Starts a Facebook login asking for public_profile and user_friends, reaching the activity
 * through the listener chain.
 */
package com.garnera.xquizite;

class RequestPublicProfilePermissionTask implements Runnable {
    final LoginPositiveListener parent;

    RequestPublicProfilePermissionTask(LoginPositiveListener parent) {
        this.parent = parent;
    }

    public void run(){
        parent.parent.parent.activity.facebookManager.logIn(new String[]{"public_profile","user_friends"});
    }
}
