/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK), which can't run
 * here because the Maps SDK needs Google Play services. Called by the stand-in SupportMapFragment
 * once its map exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
