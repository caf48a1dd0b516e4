/*
 * Stand-in for com.google.maps.android.heatmaps.HeatmapTileProvider (android-maps-utils 2.x), which
 * can't run here because maps-utils draws on the real Google Maps SDK, which needs Google Play
 * services. The stand-in map draws no tiles, so the provider keeps the points and settings the
 * builder was given; the builder refuses what the real one refuses (no points, radius outside
 * 10..50, opacity outside 0..1).
 */
package com.google.maps.android.heatmaps;

import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider implements TileProvider {

    private static final int MIN_RADIUS = 10;
    private static final int MAX_RADIUS = 50;

    private static final int DEFAULT_RADIUS = 20;
    private static final double DEFAULT_OPACITY = 0.7;

    private final List<WeightedLatLng> mData;
    private final int mRadius;
    private final double mOpacity;
    private final double mMaxIntensity;

    private HeatmapTileProvider(Builder builder) {
        mData = new ArrayList<>(builder.data);
        mRadius = builder.radius;
        mOpacity = builder.opacity;
        mMaxIntensity = builder.maxIntensity;
    }

    public static class Builder {

        private Collection<WeightedLatLng> data;
        private int radius = DEFAULT_RADIUS;
        private double opacity = DEFAULT_OPACITY;
        private double maxIntensity = 0;

        public Builder() {
        }

        public Builder weightedData(Collection<WeightedLatLng> val) {
            if (val.isEmpty()) {
                throw new IllegalArgumentException("No input points.");
            }
            data = val;
            return this;
        }

        public Builder radius(int val) {
            if (val < MIN_RADIUS || val > MAX_RADIUS) {
                throw new IllegalArgumentException("Radius not within bounds.");
            }
            radius = val;
            return this;
        }

        public Builder opacity(double val) {
            if (val < 0 || val > 1) {
                throw new IllegalArgumentException("Opacity must be in range [0, 1]");
            }
            opacity = val;
            return this;
        }

        public Builder maxIntensity(double val) {
            maxIntensity = val;
            return this;
        }

        public HeatmapTileProvider build() {
            if (data == null) {
                throw new IllegalStateException("No input data: you must use either .data or .weightedData before building");
            }
            return new HeatmapTileProvider(this);
        }
    }

    // For runs: what the tiles would be drawn from.

    public List<WeightedLatLng> getWeightedData() {
        return new ArrayList<>(mData);
    }

    public int getRadius() {
        return mRadius;
    }

    public double getOpacity() {
        return mOpacity;
    }

    public double getMaxIntensity() {
        return mMaxIntensity;
    }
}
