/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Play services
 * location), which can't run here because fused location is a Google Play services service. Hands
 * on to android.location.LocationManager: requestLocationUpdates first delivers the provider's last
 * known fix (if there is one), then every new fix, on the given looper; removeLocationUpdates stops
 * them. Under Robolectric, ShadowLocationManager.setLastKnownLocation / simulateLocation give fixes.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context mContext;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("invalid null looper");
            }
        }
        LocationManager locationManager = mContext.getSystemService(LocationManager.class);
        removeLocationUpdates(callback);
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        mListeners.put(callback, listener);
        String provider = request.provider();
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            new Handler(looper).post(() -> {
                if (mListeners.get(callback) == listener) {
                    listener.onLocationChanged(last);
                }
            });
        }
        locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            mContext.getSystemService(LocationManager.class).removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
