/*
 * Drives the device registration screen through APIWrapper. It loads account info into the shared
 * CacheManager when none is cached, checks a device ID's registration state, and registers a
 * device. Every response follows one pattern: a false result is mapped by handleServerError to
 * onServerError, an exception goes to onError, and a success is handed on. Registration is a
 * chain: registerDevice posts the device with a coordinate, and its success calls
 * updateDeviceConfigInfo, whose success reports onRegisterSuccess. The coordinate comes from a
 * one-shot fused location request that startLocationUpdates opens and CustomLocationCallback
 * closes, with mRequestingLocationUpdates guarding against a double start or stop.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;

import com.amazonaws.mobile.client.Callback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.dratara.aws.mobile.model.Checkdeviceregistered;
import com.dratara.aws.mobile.model.Getaccount;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Registerdevice;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.DeviceRegisteredData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.DeviceRegisterContract;
import jp.co.ralbevex.amuelink.view.activity.DeviceRegisterActivity;

public class DeviceRegisterPresenter extends BasePresenter implements DeviceRegisterContract.Presenter {
    private Context mContext;
    private DeviceRegisterContract.View mView;
    /**
     * Each presenter gets its own API instance from the AWSManager singleton, while mCacheManager
     * is the same process-wide cache that other methods here reach through
     * CacheManager.getInstance().
     */
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();
    private CacheManager mCacheManager = CacheManager.getInstance();
    /**
     * Kept only so interruptRequest can cancel the account request; the fetch, register and config
     * calls are not kept and cannot be cancelled here.
     */
    private AsyncTask mAccountAsyncTask;
    /**
     * Seeded from the constructor and raised by one for each successful registerDevice response,
     * whether or not the following config update succeeds.
     */
    private int mRegisteredDeviceCount;

    // Location-related definitions
    private SettingsClient mSettingsClient;
    /**
     * These location objects stay null until the first startLocationUpdates call creates them all
     * together, once; stopLocationUpdates is safe before that only because the flag is still
     * false.
     */
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    // Tracks the status of the location updates request.
    private boolean mRequestingLocationUpdates;

    /**
     * The presenter registers itself with the view at once, so the view can call back into it as
     * soon as it is constructed.
     */
    public DeviceRegisterPresenter(Context aContext, DeviceRegisterContract.View aView, int aDeviceCount) {
        mContext = aContext;
        mRegisteredDeviceCount = aDeviceCount;
        mView = aView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Account info is fetched only when the cache is empty; when an account is already cached,
        // nothing is requested and the view gets no callback.
        AccountData data = CacheManager.getInstance().getAccountData();
        if (data == null) {
            requestAccountInfo();
        }
    }

    @Override
    public void requestAccountInfo() {
        // The returned task is stored for interruptRequest. On success the converted account
        // replaces the cached one before onServerSuccess, so the view sees the new data in the
        // cache during that callback.
        mAccountAsyncTask = mAPIWrapper.getAccountInfo(mContext, new Callback<Getaccount>() {
            @Override
            public void onResult(Getaccount result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                // Success operation
                AccountData accountData = convertToAccountData(result.getData());

                // Store into cache
                mCacheManager.setAccountData(accountData);
                mView.onServerSuccess(accountData);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    public boolean isHalfNumeric(String input) {
        String regex = "^[0-9]*$";
        // Pattern.matches needs the whole string to match, so only ASCII digits pass: "0123" gives
        // true, while "12a" or full-width digits give false; the empty string gives true because
        // of the star.
        return Pattern.matches(regex, input);
    }

    @Override
    public void fetchDeviceReference(String aDeviceId) {
        // The answer is unpacked into four int statuses and passed straight to the view, which
        // decides what follows; this presenter keeps none of them.
        mAPIWrapper.deviceRegistered(mContext, aDeviceId, new Callback<Checkdeviceregistered>() {
            @Override
            public void onResult(Checkdeviceregistered result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                DeviceRegisteredData deviceRegisteredData = convertToDeviceRegisteredData(result.getData());
                int isDeviceRegistered = deviceRegisteredData.getDeviceRegisterStatus();
                int sailsChannal = deviceRegisteredData.getSalesChannel();
                int cancelContract = deviceRegisteredData.getCancelContractStatus();
                int cardRegister = deviceRegisteredData.getCardRegisterStatus();
                mView.onDeviceReferenceFinished(isDeviceRegistered, sailsChannal, cancelContract, cardRegister);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void registerDevice(String aDeviceName, String aSerialNumber, String aDgcCustomerId,
                               Location aLocation, DeviceConfigData aDeviceConfigData) {
        double currentLatitude;
        double currentLongitude;
        // With no location, the request falls back to ServerConstant.LATLNG_CENTER, so the post
        // always carries a coordinate; both branches pass each value through truncateDecimal with
        // 7.
        if (aLocation == null) {
            currentLatitude = truncateDecimal(ServerConstant.LATLNG_CENTER.latitude, 7);
            currentLongitude = truncateDecimal(ServerConstant.LATLNG_CENTER.longitude, 7);
        } else {
            currentLatitude = truncateDecimal(aLocation.getLatitude(), 7);
            currentLongitude = truncateDecimal(aLocation.getLongitude(), 7);
        }

        Logger.d("register mobile latitude:" + currentLatitude);
        Logger.d("register mobile longitude:" + currentLongitude);

        // The (Double) casts box the primitive coordinates for the API call.
        mAPIWrapper.registerDevicePost(mContext, aDeviceName, aSerialNumber, aDgcCustomerId,
                (Double) currentLatitude, (Double) currentLongitude, new Callback<Registerdevice>() {
            @Override
            public void onResult(Registerdevice result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                // The cached account object is changed in place to the owner user type, and
                // nothing is written back through setAccountData; with no cached account, only the
                // count changes.
                mRegisteredDeviceCount++;
                AccountData accountData = CacheManager.getInstance().getAccountData();
                if (accountData != null) {
                    accountData.setUserType(ServerConstant.USER_TYPE_OWNER);
                }

                // The config update is the second step, and only its success reports
                // onRegisterSuccess; when the response has no data, no config update is sent and
                // the view gets no success callback.
                if (result.getData() != null) {
                    int deviceId = result.getData().getDeviceId();
                    updateDeviceConfigInfo(deviceId, aDeviceConfigData);
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    /**
     * Settings are checked first, and only on success are updates requested. The listeners are
     * tied to the activity, so Play Services runs them on the main thread, and Looper.myLooper()
     * there is the main looper that delivers locations.
     */
    public void startLocationUpdates() {
        // Checking if location update is requested
        if (mRequestingLocationUpdates) {
            return;
        }

        // The activity cast below means this presenter must be built with a DeviceRegisterActivity
        // as its context; any other context throws ClassCastException here.
        Logger.d("start location update");

        // Getting activity
        DeviceRegisterActivity activity = ((DeviceRegisterActivity) mContext);

        // The order matters here: createLocationRequest must run before
        // buildLocationSettingsRequest, which adds mLocationRequest to the settings builder.
        if (mSettingsClient == null) {
            // Initializing all location-related definitions
            mSettingsClient = LocationServices.getSettingsClient(activity);
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            createLocationCallback();
            createLocationRequest();
            buildLocationSettingsRequest();
        }

        // The flag is set before the asynchronous settings check, so a second call while the check
        // runs returns early; a settings failure resets it so that a later call can retry.
        mRequestingLocationUpdates = true;

        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(activity, locationSettingsResponse -> {
                    //noinspection MissingPermission
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback, Looper.myLooper());
                })
                .addOnFailureListener(activity, e -> {
                    e.printStackTrace();
                    mRequestingLocationUpdates = false;
                });
    }

    public void stopLocationUpdates() {
        if (!mRequestingLocationUpdates) {
            return;
        }

        // The flag is cleared only when the removal completes, so a start call made in between
        // still returns early.
        Logger.d("stop location update");

        // Stopping location update process
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(((DeviceRegisterActivity) mContext),
                        task -> mRequestingLocationUpdates = false);
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Locations are asked for every 10 s, accepted as often as every 5 s, at high accuracy; in
        // practice only the first one is used, because the callback stops updates.
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        mLocationCallback = new CustomLocationCallback(this);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    public void interruptRequest() {
        // Only a running task is cancelled, with interruption allowed; a finished, pending or
        // never-started task is left alone.
        if (mAccountAsyncTask != null && mAccountAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAccountAsyncTask.cancel(true);
        }
    }

    public void updateDeviceConfigInfo(int aDeviceId, DeviceConfigData aDeviceConfigData) {
        // This is called after a successful registerDevice, with the device ID from that response,
        // and its success is the only place that reports onRegisterSuccess.
        mAPIWrapper.updateDeviceConfigInfo(mContext, aDeviceId, aDeviceConfigData, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                mView.onRegisterSuccess();
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    public int getRegisteredDeviceCount() {
        return mRegisteredDeviceCount;
    }

    /**
     * The presenter is held weakly, so a pending location callback does not keep the presenter
     * alive, and through it the view and the activity.
     */
    private static class CustomLocationCallback extends LocationCallback {
        private WeakReference<DeviceRegisterPresenter> mPresenterWeakReference;

        public CustomLocationCallback(DeviceRegisterPresenter aPresenter) {
            mPresenterWeakReference = new WeakReference<>(aPresenter);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            DeviceRegisterPresenter presenter = mPresenterWeakReference.get();
            if (presenter == null) {
                Logger.d("DeviceRegisterActivity is destroyed");
                return;
            }

            // Get last location from the location result
            Location location = locationResult.getLastLocation();
            // The first non-null location ends the request: updates are stopped before the view is
            // told, so each startLocationUpdates call delivers at most one location. A null
            // location is ignored, and updates go on.
            if (location != null) {
                Logger.d("get last known latitude:" + location.getLatitude());
                Logger.d("get last known longitude:" + location.getLongitude());

                // Stop periodical location update
                presenter.stopLocationUpdates();

                // Notify the view
                presenter.mView.onLocationSuccess(location);
            }
        }
    }
}
