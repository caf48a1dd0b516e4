/*
 * Stand-in for com.google.maps.android.clustering.ClusterItem (android-maps-utils 2.x), which can't
 * run here because maps-utils draws on the real Google Maps SDK, which needs Google Play services.
 * The 2.x interface: no getZIndex().
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
