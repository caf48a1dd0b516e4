/*
 * Stand-in for com.google.android.gms.location.LocationCallback (Play services location), which
 * can't run here because fused location is a Google Play services service. Receives the fixes
 * FusedLocationProviderClient hands on from android.location.LocationManager.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
