/*
 * Stand-in for com.google.android.gms.location.SettingsClient (Play services location), which
 * can't run here because fused location is a Google Play services service. Asks
 * android.location.LocationManager whether location is on and each request's provider enabled
 * (high accuracy: GPS; balanced or low power: network); if not, the task fails with an
 * ApiException carrying RESOLUTION_REQUIRED, as the real check does. Under Robolectric,
 * ShadowLocationManager.setProviderEnabled / setLocationEnabled change the answer.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context mContext;

    SettingsClient(Context context) {
        mContext = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = mContext.getSystemService(LocationManager.class);
        for (LocationRequest locationRequest : request.getRequests()) {
            String provider = locationRequest.provider();
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            if (!locationManager.isLocationEnabled() || !locationManager.isProviderEnabled(provider)) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED,
                        "Location settings are not satisfied: " + provider + " is off")));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
