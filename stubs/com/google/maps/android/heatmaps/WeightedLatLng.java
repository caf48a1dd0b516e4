/*
 * Stand-in for com.google.maps.android.heatmaps.WeightedLatLng (android-maps-utils 2.x), which
 * can't run here because maps-utils draws on the real Google Maps SDK, which needs Google Play
 * services. A heat-map point: a position with intensity 1.
 */
package com.google.maps.android.heatmaps;

import com.google.android.gms.maps.model.LatLng;

public class WeightedLatLng {

    public static final double DEFAULT_INTENSITY = 1;

    private final LatLng mLatLng;
    private final double mIntensity;

    public WeightedLatLng(LatLng latLng) {
        mLatLng = latLng;
        mIntensity = DEFAULT_INTENSITY;
    }

    // For runs: the point as given.

    public LatLng getLatLng() {
        return mLatLng;
    }

    public double getIntensity() {
        return mIntensity;
    }
}
