/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlay (Google Maps SDK), which can't run
 * here because the Maps SDK needs Google Play services. A live tile overlay on the stand-in
 * GoogleMap; remove() takes it off the map. Equality is identity, as with the real one.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final Collection<TileOverlay> mOwner;
    private final TileProvider mTileProvider;

    /** Made by the stand-in GoogleMap; owner is the map's overlay list. */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> owner) {
        mOwner = owner;
        mTileProvider = options.getTileProvider();
    }

    public void remove() {
        mOwner.remove(this);
    }

    // For runs: what the map would draw tiles from.

    public TileProvider getTileProvider() {
        return mTileProvider;
    }
}
