/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK), which can't
 * run here because the Maps SDK needs Google Play services. Holds the image a marker is drawn
 * with: a bitmap, or a drawable resource id.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    // For runs: what the map would draw.

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
