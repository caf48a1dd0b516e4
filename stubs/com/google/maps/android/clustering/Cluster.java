/*
 * Stand-in for com.google.maps.android.clustering.Cluster (android-maps-utils 2.x), which can't run
 * here because maps-utils draws on the real Google Maps SDK, which needs Google Play services.
 * A group of items shown as one marker.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
