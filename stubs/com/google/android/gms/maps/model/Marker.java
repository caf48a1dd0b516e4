/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK), which can't run here
 * because the Maps SDK needs Google Play services. A live marker on the stand-in GoogleMap: its
 * setters change what the map holds, remove() takes it off the map. Equality is identity, as with
 * the real one.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> mOwner;
    private LatLng mPosition;
    private String mTitle;
    private BitmapDescriptor mIcon;
    private boolean mDraggable;
    private Object mTag;

    /** Made by the stand-in GoogleMap; owner is the map's marker list. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        mOwner = owner;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
        mDraggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void remove() {
        mOwner.remove(this);
    }

    // For runs: what the map would draw for this marker.

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
