/*
 * Stand-in for com.google.android.gms.location.LocationServices (Play services location), which
 * can't run here because fused location is a Google Play services service. Gives clients that hand
 * on to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
