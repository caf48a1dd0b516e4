/*
 * Stand-in for com.google.android.gms.maps.model.TileProvider (Google Maps SDK), which can't run
 * here because the Maps SDK needs Google Play services. The stand-in map draws nothing, so it never
 * asks a provider for tiles; the type only ties a provider to its overlay.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
}
