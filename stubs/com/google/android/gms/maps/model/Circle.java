/*
 * Stand-in for com.google.android.gms.maps.model.Circle (Google Maps SDK), which can't run here
 * because the Maps SDK needs Google Play services. A live circle on the stand-in GoogleMap; its
 * setters change what the map holds.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private LatLng mCenter;
    private double mRadius;
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;
    private boolean mClickable;

    /** Made by the stand-in GoogleMap. */
    public Circle(CircleOptions options) {
        mCenter = options.getCenter();
        mRadius = options.getRadius();
        mStrokeWidth = options.getStrokeWidth();
        mStrokeColor = options.getStrokeColor();
        mFillColor = options.getFillColor();
        mClickable = options.isClickable();
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        if (center == null) {
            throw new NullPointerException("center must not be null.");
        }
        mCenter = center;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        if (radius < 0) {
            throw new IllegalArgumentException("radius must be zero or greater");
        }
        mRadius = radius;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }
}
