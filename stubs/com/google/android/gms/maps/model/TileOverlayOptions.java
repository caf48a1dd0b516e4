/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (Google Maps SDK), which can't
 * run here because the Maps SDK needs Google Play services. Collects what GoogleMap.addTileOverlay
 * puts on the new TileOverlay.
 */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider mTileProvider;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }
}
