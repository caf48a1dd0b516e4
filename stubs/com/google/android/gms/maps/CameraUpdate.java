/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK), which can't run here
 * because the Maps SDK needs Google Play services. A camera move worked out on the Web Mercator
 * projection the real map uses: to a point, to a point and zoom, or to fit a box into the map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** World width in dp at zoom 0. */
    private static final double TILE_SIZE = 256.0;

    private final LatLng mTarget;
    private final Float mZoom;
    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;
    private final int mPadding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
    }

    /**
     * The camera after this update. mapWidth/mapHeight are the map view's size in pixels (used
     * when the update names no size), mapPadding the map's left, top, right, bottom padding.
     */
    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, int[] mapPadding, float density) {
        if (mBounds == null) {
            return new CameraPosition(mTarget, mZoom != null ? mZoom : current.zoom);
        }
        int width = mWidth;
        int height = mHeight;
        if (width < 0) {
            if (mapWidth <= 0 || mapHeight <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured"
                        + " for the map view. Either wait until layout has occurred or use"
                        + " newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify the map's"
                        + " dimensions.");
            }
            width = mapWidth - mapPadding[0] - mapPadding[2];
            height = mapHeight - mapPadding[1] - mapPadding[3];
        }
        width -= 2 * mPadding;
        height -= 2 * mPadding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double west = x(mBounds.southwest.longitude);
        double east = x(mBounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = y(mBounds.northeast.latitude);
        double south = y(mBounds.southwest.latitude);
        double worldPx = TILE_SIZE * density;
        double zoomX = east > west ? log2(width / ((east - west) * worldPx)) : Double.POSITIVE_INFINITY;
        double zoomY = south > north ? log2(height / ((south - north) * worldPx)) : Double.POSITIVE_INFINITY;
        float zoom = (float) Math.min(zoomX, zoomY);
        double centerX = (west + east) / 2.0;
        double centerY = (north + south) / 2.0;
        LatLng center = new LatLng(latitude(centerY), centerX * 360.0 - 180.0);
        return new CameraPosition(center, zoom);
    }

    private static double x(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
