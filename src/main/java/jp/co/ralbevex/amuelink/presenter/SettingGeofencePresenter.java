/*
 * Presenter for the geofence settings screen; start issues two independent requests, for the
 * user's device list and for push notification settings, and their callbacks may arrive in either
 * order. Every other method wraps one APIWrapper call to list, add or delete geofences, update the
 * spot push frequency, save push settings, or read or post a search count. Each callback checks
 * the response's result flag: on false, handleServerError turns the status into a code and reason
 * for onServerError; otherwise the data is converted and passed to the view. The presenter holds
 * only the context, view and API wrapper, and caches nothing between calls.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.google.android.gms.maps.model.LatLng;
import com.dratara.aws.mobile.model.Geofenceconfig;
import com.dratara.aws.mobile.model.Getdeviceuser;
import com.dratara.aws.mobile.model.GetdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.Getgeofencelist;
import com.dratara.aws.mobile.model.GetgeofencelistDataResultsItem;
import com.dratara.aws.mobile.model.Getgeofencesearchcount;
import com.dratara.aws.mobile.model.Getuserpush;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.view.SettingGeofenceContract;

public class SettingGeofencePresenter extends BasePresenter implements SettingGeofenceContract.Presenter {

    private Context mContext;
    private SettingGeofenceContract.View mView;
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();

    public SettingGeofencePresenter(Context aContext, SettingGeofenceContract.View aView) {
        mContext = aContext;
        mView = aView;
        // Registers itself with the view so the view can call start and the request methods.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Both calls run asynchronously; neither waits for the other.
        requestDeviceList();
        userConfigPushGet();
    }

    @Override
    public void requestDeviceList() {
        mAPIWrapper.getDeviceUser(mContext, new Callback<Getdeviceuser>() {
            @Override
            public void onResult(Getdeviceuser result) {
                // A false result is reported as a server error and nothing is loaded into the
                // view.
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // The server may omit the spot frequency; null is replaced by 0, e.g. null becomes
                // 0 while 3 stays 3.
                Integer spotFrequency = result.getData().getSpotPushFrequency();
                spotFrequency = spotFrequency != null ? spotFrequency : 0;

                List<DeviceUserData> deviceUserDataList = new ArrayList<>();
                // Items are converted in server order; an empty results list gives the view an
                // empty list.
                for (GetdeviceuserDataResultsItem item : result.getData().getResults()) {
                    deviceUserDataList.add(convertToDeviceUserData(item));
                }
                mView.onLoadDeviceList(deviceUserDataList, spotFrequency);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void requestGeofenceList(int aUUID) {
        // The aUUID value is passed through unchanged to select whose geofences are listed.
        mAPIWrapper.getGeofenceList(mContext, aUUID, new Callback<Getgeofencelist>() {
            @Override
            public void onResult(Getgeofencelist result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                List<GeofenceData> geofenceDataList = new ArrayList<>();
                // One GeofenceData per result item, in the order the server returned them.
                for (GetgeofencelistDataResultsItem item : result.getData().getResults()) {
                    geofenceDataList.add(convertToGeofenceData(item));
                }
                mView.onLoadGeofenceList(geofenceDataList);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void deleteGeofence(int aGeofenceId) {
        mAPIWrapper.deleteGeofence(mContext, aGeofenceId, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // Only the action is reported; no updated geofence list comes back from this call.
                mView.onServerSuccess(SettingGeofenceContract.Action.DELETE_GEOFENCE);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void addGeofence(int aUUID, int aType, String aName, LatLng aCenterPosition,
                            int aRadius, boolean aIsEnter) {
        // All geofence parameters are forwarded unchanged; of the Geofenceconfig response, only
        // its result flag and status are read here.
        mAPIWrapper.addGeofence(mContext, aUUID, aType, aName, aCenterPosition, aRadius, aIsEnter, new Callback<Geofenceconfig>() {
            @Override
            public void onResult(Geofenceconfig result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                mView.onServerSuccess(SettingGeofenceContract.Action.ADD_GEOFENCE);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void updateSpotFrequency(int aSpotFrequency) {
        // The new frequency is not stored here; the view receives only the action on success.
        mAPIWrapper.updateGeofenceSpotFrequency(mContext, aSpotFrequency, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                mView.onServerSuccess(SettingGeofenceContract.Action.UPDATE_SPOT_FREQUENCY);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void userConfigPushGet() {
        mAPIWrapper.userConfigPushGet(mContext, new Callback<Getuserpush>() {
            @Override
            public void onResult(Getuserpush result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // Server push settings are converted to NotificationSettingsData before reaching
                // the view.
                NotificationSettingsData data = convertToNotificationSettingsData(result.getData());
                mView.onLoadNotificationSetting(data);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void pushUserPut(NotificationSettingsData aData) {
        mAPIWrapper.pushUserPut(mContext, aData, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                // Unlike the other callbacks, success calls nothing on the view; only a failure is
                // reported.
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void geofenceSearchCountGet() {
        mAPIWrapper.geofenceSearchCountGet(mContext, new Callback<Getgeofencesearchcount>() {
            @Override
            public void onResult(Getgeofencesearchcount result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // The count from the response replaces the one shown, and is also written to the
                // debug log.
                mView.updateSearchCount(result.getData().getSearchCount());
                Log.d("SearchCount:", "geofenceSearchCountGet: " + result.getData().getSearchCount());
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void geofenceSearchCountPost() {
        // Handled the same way as geofenceSearchCountGet: the response carries the count, and the
        // view shows it after the post succeeds.
        mAPIWrapper.geofenceSearchCountPost(mContext, new Callback<Getgeofencesearchcount>() {
            @Override
            public void onResult(Getgeofencesearchcount result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // The view is updated from the count the server returns rather than from any value
                // kept locally.
                mView.updateSearchCount(result.getData().getSearchCount());
                Log.d("SearchCount:", "geofenceSearchCountPost: " + result.getData().getSearchCount());
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }
}
