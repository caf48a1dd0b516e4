/*
 * Stand-in for com.google.android.gms.location.LocationSettingsResponse (Play services location),
 * which can't run here because fused location is a Google Play services service. The successful
 * answer of SettingsClient.checkLocationSettings; the app reads nothing from it.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
