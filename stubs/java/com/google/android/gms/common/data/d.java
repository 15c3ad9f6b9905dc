// Stand-in for Google Play services (common data) written for this project.
package com.google.android.gms.common.data;

/**
 * Marker interface for data objects.
 */
public interface d<T> {
}
