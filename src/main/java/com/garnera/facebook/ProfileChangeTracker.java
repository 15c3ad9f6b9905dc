/*
 * Mirrors Facebook profile changes into the session: a new profile stores its id, name and a 50 by
 * 50 picture URI, and a cleared profile sets all three to null. FacebookManager's first
 * constructor creates this tracker.
 */
package com.garnera.facebook;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class ProfileChangeTracker extends ProfileTracker{

	final FacebookManager owner;

	ProfileChangeTracker(FacebookManager owner) {
		this.owner = owner;
	}

	@Override
	protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
		Profile.setCurrentProfile(newProfile);
		// The current profile was set on the line above, so the getCurrentProfile calls below read
		// newProfile.
		if(newProfile != null) 
			this.owner.activity.session.setProfile(
					Profile.getCurrentProfile().getId(), 
					Profile.getCurrentProfile().getName(),
					Profile.getCurrentProfile().getProfilePictureUri(50, 50).toString());
		else this.owner.activity.session.setProfile(null, null, null);
	}
}
