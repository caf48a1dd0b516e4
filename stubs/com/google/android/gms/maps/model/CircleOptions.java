/*
 * Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Maps SDK), which can't run
 * here because the Maps SDK needs Google Play services. Collects what GoogleMap.addCircle puts on
 * the new Circle.
 */
package com.google.android.gms.maps.model;

/**
 * Lacks the zIndex, visible and strokePattern options that the Maps SDK class offers.
 */
public final class CircleOptions {

    private LatLng mCenter;
    private double mRadius;
    private float mStrokeWidth = 10.0f;
    private int mStrokeColor = 0xff000000;
    private int mFillColor;
    private boolean mClickable;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        mClickable = clickable;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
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

    public boolean isClickable() {
        return mClickable;
    }
}
