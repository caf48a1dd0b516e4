/*
 * Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (android-maps-utils
 * 2.x), which can't run here because maps-utils draws on the real Google Maps SDK, which needs
 * Google Play services. Turns the groups from ClusterManager into markers on the GoogleMap through
 * the same hooks as the library: a group that shouldRenderAsCluster gets one marker
 * (onBeforeClusterRendered, then onClusterRendered), otherwise each item gets its own
 * (onBeforeClusterItemRendered, then onClusterItemRendered). Markers of groups and items still
 * shown are kept (onClusterUpdated / onClusterItemUpdated); the others are removed. No animation.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap mMap;
    private Map<T, Marker> mItemMarkers = new HashMap<>();
    private Map<Cluster<T>, Marker> mClusterMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    /** Called by ClusterManager with the new groups. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        List<Marker> onMap = mMap.getMarkers();
        Map<T, Marker> oldItemMarkers = mItemMarkers;
        Map<Cluster<T>, Marker> oldClusterMarkers = mClusterMarkers;
        mItemMarkers = new HashMap<>();
        mClusterMarkers = new HashMap<>();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                Marker marker = oldClusterMarkers.remove(cluster);
                if (marker != null && onMap.contains(marker)) {
                    onClusterUpdated(cluster, marker);
                } else {
                    MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, markerOptions);
                    marker = mMap.addMarker(markerOptions);
                    onClusterRendered(cluster, marker);
                }
                mClusterMarkers.put(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = oldItemMarkers.remove(item);
                    if (marker != null && onMap.contains(marker)) {
                        onClusterItemUpdated(item, marker);
                    } else {
                        MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                        onBeforeClusterItemRendered(item, markerOptions);
                        marker = mMap.addMarker(markerOptions);
                        onClusterItemRendered(item, marker);
                    }
                    mItemMarkers.put(item, marker);
                }
            }
        }
        for (Marker marker : oldItemMarkers.values()) {
            marker.remove();
        }
        for (Marker marker : oldClusterMarkers.values()) {
            marker.remove();
        }
    }

    /** Called by ClusterManager when another renderer takes over: takes this one's markers off. */
    public void onRemove() {
        for (Marker marker : mItemMarkers.values()) {
            marker.remove();
        }
        for (Marker marker : mClusterMarkers.values()) {
            marker.remove();
        }
        mItemMarkers.clear();
        mClusterMarkers.clear();
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /**
     * Only the marker title is set here, from the item's title or, failing that, its snippet. When
     * an item has both a title and a snippet, the library also sets the marker's snippet; this
     * stub never does.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null) {
            markerOptions.title(item.getTitle());
        } else if (item.getSnippet() != null) {
            markerOptions.title(item.getSnippet());
        }
    }

    /**
     * The options are left as given, so a cluster marker gets the default pin. The library sets an
     * icon here that shows the cluster's size.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    protected void onClusterItemUpdated(T item, Marker marker) {
        if (!marker.getPosition().equals(item.getPosition())) {
            marker.setPosition(item.getPosition());
        }
    }

    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
        marker.setPosition(cluster.getPosition());
    }

    public Marker getMarker(T clusterItem) {
        return mItemMarkers.get(clusterItem);
    }

    public Cluster<T> getCluster(Marker marker) {
        for (Map.Entry<Cluster<T>, Marker> entry : mClusterMarkers.entrySet()) {
            if (entry.getValue().equals(marker)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public T getClusterItem(Marker marker) {
        for (Map.Entry<T, Marker> entry : mItemMarkers.entrySet()) {
            if (entry.getValue().equals(marker)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
