/*
 * Lets BannerAdHolder report each finished banner load to its owner.
 */
package com.garnera.ads;

public interface LoadCallback {

	void onLoaded();

}
