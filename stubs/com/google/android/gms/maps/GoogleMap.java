/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK), which can't run here
 * because the map renderer is a Google Play services module. Draws nothing; keeps what the app puts
 * on the map (markers, circles, camera, padding, style, listeners, UI settings) and answers as the
 * real map does: addMarker/addCircle return live objects, clear() empties the map, a camera move
 * is followed by a posted OnCameraIdleListener call. The "for runs" members at the end play a
 * person's taps and drags and let a run read what the map holds.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<>();
    private final int[] mPadding = new int[4];
    private View mView;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private float mMaxZoomPreference = MAX_ZOOM;
    private MapStyleOptions mMapStyle;
    private boolean mIndoorEnabled = true;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private OnMapClickListener mOnMapClickListener;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    GoogleMap(View view) {
        mView = view;
    }

    void setView(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        int width = mView != null ? mView.getWidth() : 0;
        int height = mView != null ? mView.getHeight() : 0;
        float density = mView != null ? mView.getResources().getDisplayMetrics().density : 1.0f;
        CameraPosition next = update.apply(mCamera, width, height, mPadding, density);
        float zoom = Math.max(MIN_ZOOM, Math.min(mMaxZoomPreference, next.zoom));
        mCamera = new CameraPosition(next.target, zoom);
        mMainHandler.post(() -> {
            if (mOnCameraIdleListener != null) {
                mOnCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Nothing is drawn, so the animation ends at once where it would have ended. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        mMaxZoomPreference = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
        if (mCamera.zoom > mMaxZoomPreference) {
            mCamera = new CameraPosition(mCamera.target, mMaxZoomPreference);
        }
    }

    /** False when the style is not a JSON array of style rules, as the real parser answers. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mMapStyle = style;
        return true;
    }

    public void setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return mIndoorEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, mTileOverlays);
        mTileOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, circle and tile overlay; the camera, style and listeners stay. */
    public void clear() {
        mMarkers.clear();
        mCircles.clear();
        mTileOverlays.clear();
        mInfoWindowMarker = null;
        mInfoWindowView = null;
    }

    // For runs: what is on the map.

    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(mCircles);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(mTileOverlays);
    }

    public int[] getPadding() {
        return mPadding.clone();
    }

    public MapStyleOptions getMapStyle() {
        return mMapStyle;
    }

    public float getMaxZoomPreference() {
        return mMaxZoomPreference;
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker != null && mMarkers.contains(mInfoWindowMarker) ? mInfoWindowMarker : null;
    }

    /** The view the info window adapter gave for the open info window (null: the default window). */
    public View getInfoWindowView() {
        return getInfoWindowMarker() != null ? mInfoWindowView : null;
    }

    // For runs: what a person does on the map.

    /** A tap on empty map. */
    public void clickMap(LatLng latLng) {
        mInfoWindowMarker = null;
        mInfoWindowView = null;
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(latLng);
        }
    }

    /**
     * A tap on a marker. Unless the click listener answers true, the map does its default: centre
     * the camera on the marker and open its info window (only a marker with a title has one).
     */
    public void clickMarker(Marker marker) {
        if (!mMarkers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map");
        }
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        mInfoWindowMarker = null;
        mInfoWindowView = null;
        if (marker.getTitle() != null) {
            mInfoWindowMarker = marker;
            if (mInfoWindowAdapter != null) {
                mInfoWindowView = mInfoWindowAdapter.getInfoWindow(marker);
                if (mInfoWindowView == null) {
                    mInfoWindowView = mInfoWindowAdapter.getInfoContents(marker);
                }
            }
        }
    }

    /** A long press and drag of a draggable marker to a new position. */
    public void dragMarker(Marker marker, LatLng to) {
        if (!mMarkers.contains(marker) || !marker.isDraggable()) {
            return;
        }
        if (mOnMarkerDragListener != null) {
            mOnMarkerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (mOnMarkerDragListener != null) {
            mOnMarkerDragListener.onMarkerDrag(marker);
            mOnMarkerDragListener.onMarkerDragEnd(marker);
        }
    }
}
