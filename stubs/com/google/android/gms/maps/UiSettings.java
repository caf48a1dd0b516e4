/*
 * Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK), which can't run here
 * because the Maps SDK needs Google Play services. Keeps the map's UI switches the app sets.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mCompassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return mCompassEnabled;
    }
}
