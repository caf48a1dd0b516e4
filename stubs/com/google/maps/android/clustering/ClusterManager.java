/*
 * Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils 2.x), which
 * can't run here because maps-utils draws on the real Google Maps SDK, which needs Google Play
 * services. Keeps the items; cluster() groups them the way the library's default distance-based
 * algorithm does (items within 100 dp of a cluster's first item at the camera's whole zoom level
 * join it, each item going to the nearest such centre) and hands the groups to the renderer, which
 * puts the markers on the map. Done at once on the calling thread instead of in a background task.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    /** The default algorithm's grouping distance, in dp at the current zoom. */
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap mMap;
    private final Set<T> mItems = new LinkedHashSet<>();
    private DefaultClusterRenderer<T> mRenderer;
    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;
    private Float mPreviousZoom;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer.onRemove();
        mRenderer = renderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    public boolean addItem(T item) {
        return mItems.add(item);
    }

    public void clearItems() {
        mItems.clear();
    }

    /** Groups the items at the current zoom and has the renderer show the groups. */
    public void cluster() {
        int zoom = (int) mMap.getCameraPosition().zoom;
        double halfSpan = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256 / 2;
        Map<T, double[]> points = new HashMap<>();
        for (T item : mItems) {
            points.put(item, toPoint(item.getPosition()));
        }
        Set<T> visited = new HashSet<>();
        Map<T, Double> distances = new HashMap<>();
        Map<T, StaticCluster<T>> itemToCluster = new HashMap<>();
        List<StaticCluster<T>> clusters = new ArrayList<>();
        for (T candidate : mItems) {
            if (visited.contains(candidate)) {
                continue;
            }
            double[] centre = points.get(candidate);
            List<T> near = new ArrayList<>();
            for (T item : mItems) {
                double[] p = points.get(item);
                if (Math.abs(p[0] - centre[0]) <= halfSpan && Math.abs(p[1] - centre[1]) <= halfSpan) {
                    near.add(item);
                }
            }
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            clusters.add(cluster);
            for (T item : near) {
                double[] p = points.get(item);
                double distance = (p[0] - centre[0]) * (p[0] - centre[0]) + (p[1] - centre[1]) * (p[1] - centre[1]);
                Double existing = distances.get(item);
                if (existing != null) {
                    if (existing < distance) {
                        // Closer to the centre of the cluster it is already in.
                        continue;
                    }
                    itemToCluster.get(item).mItems.remove(item);
                }
                distances.put(item, distance);
                cluster.mItems.add(item);
                itemToCluster.put(item, cluster);
            }
            visited.addAll(near);
        }
        Set<Cluster<T>> result = new LinkedHashSet<>();
        for (StaticCluster<T> cluster : clusters) {
            if (!cluster.mItems.isEmpty()) {
                result.add(cluster);
            }
        }
        mRenderer.onClustersChanged(result);
    }

    /** Re-clusters when the zoom level has changed since the last time. */
    @Override
    public void onCameraIdle() {
        float zoom = mMap.getCameraPosition().zoom;
        if (mPreviousZoom == null || mPreviousZoom != zoom) {
            mPreviousZoom = zoom;
            cluster();
        }
    }

    /** Hands a tap on one of the renderer's markers to the cluster or item click listener. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = mRenderer.getCluster(marker);
        if (cluster != null) {
            return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
        }
        T item = mRenderer.getClusterItem(marker);
        if (item != null) {
            return mOnClusterItemClickListener != null && mOnClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    /** Spherical Mercator on a world one unit wide, as the library projects points. */
    private static double[] toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
        return new double[] {x, y};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng mCenter;
        private final Set<T> mItems = new LinkedHashSet<>();

        StaticCluster(LatLng center) {
            mCenter = center;
        }

        @Override
        public LatLng getPosition() {
            return mCenter;
        }

        @Override
        public Collection<T> getItems() {
            return mItems;
        }

        @Override
        public int getSize() {
            return mItems.size();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof StaticCluster)) {
                return false;
            }
            StaticCluster<?> other = (StaticCluster<?>) o;
            return mCenter.equals(other.mCenter) && mItems.equals(other.mItems);
        }

        @Override
        public int hashCode() {
            return mCenter.hashCode() + mItems.hashCode();
        }

        @Override
        public String toString() {
            return "StaticCluster{mCenter=" + mCenter + ", mItems.size=" + mItems.size() + '}';
        }
    }
}
