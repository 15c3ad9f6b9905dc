/*
 * Runnable posted by the board's login-confirm listener; it starts a login asking only for the
 * public_profile permission.
 */
package com.garnera.xquizite;

class PublicProfilePermissionRequest implements Runnable {
	final BoardLoginConfirmListener owner;
	
	//Class constructor
	PublicProfilePermissionRequest(BoardLoginConfirmListener owner) {
		this.owner=owner;
	}
	
	//Method to implement runtime actions
	public void run() {
		String[] basicPermissions={"public_profile"};
		owner.activity.facebookManager.logIn(basicPermissions);		
	}	
}
