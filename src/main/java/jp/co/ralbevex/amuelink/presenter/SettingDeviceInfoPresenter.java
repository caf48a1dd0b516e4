/*
 * Presenter for one device's settings screen: it loads that device's configuration from the server
 * through APIWrapper, sends name and icon edits, deletion and firmware update requests, and
 * reports each outcome to the view through onServerSuccess, onServerError or onError. The
 * constructor opens a DBManager that interruptRequest closes, so interruptRequest should be the
 * last call; deleteDevice's success path writes to that database. Successful edits patch the
 * shared CacheManager entry, and a successful deletion clears the device's cached, stored and
 * settings data. Only the configuration fetch keeps its AsyncTask, so only that request can be
 * cancelled.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getdeviceinformation;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.model.storage.DBManager;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.SettingDeviceInfoContract;

public class SettingDeviceInfoPresenter extends BasePresenter implements SettingDeviceInfoContract.Presenter {
    private Context mContext;
    private SettingDeviceInfoContract.View mView;
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();
    private CacheManager mCacheManager = CacheManager.getInstance();
    /**
     * Task returned by the configuration fetch, kept so interruptRequest can cancel it; the other
     * requests' tasks are not stored.
     */
    private AsyncTask mDeviceConfigAsyncTask;
    /**
     * Last configuration converted from a successful fetch; stays null until one succeeds.
     */
    private DeviceConfigData mDeviceConfig;
    private int mDeviceId;
    private DBManager mDBManager = new DBManager();

    public SettingDeviceInfoPresenter(Context aContext, SettingDeviceInfoContract.View aView, int aDeviceId) {
        // Opened here and closed only in interruptRequest; deleteDevice's success callback needs
        // it still open.
        mDBManager.open();
        mContext = aContext;
        mView = aView;
        mDeviceId = aDeviceId;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Fetches with the device ID fixed at construction.
        requestDeviceConfigInfo(mDeviceId);
    }

    @Override
    public void requestDeviceConfigInfo(int aDeviceId) {
        mDeviceConfigAsyncTask = mAPIWrapper.getDeviceConfigInfo(mContext, aDeviceId, new Callback<Getdeviceinformation>() {
            @Override
            public void onResult(Getdeviceinformation result) {
                // A response with result false is a server-side failure: handleServerError maps
                // its status to a code and reason for the view, and the conversion below is
                // skipped.
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // The converted data is both kept in mDeviceConfig and handed to the view.
                mDeviceConfig = convertToDeviceConfigData(result.getData());
                mView.onServerSuccess(mDeviceConfig);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void updateDeviceConfigInfo(SettingDeviceInfoContract.Action aAction, int aDeviceId, DeviceConfigData aDeviceConfigData) {
        mAPIWrapper.updateDeviceConfigInfo(mContext, aDeviceId, aDeviceConfigData, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                // On failure the cache is left untouched, so it keeps matching the server.
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // Update only the changed items in the cache
                DeviceUserData deviceUserData = mCacheManager.getDeviceUserDataById(aDeviceId);
                // A device missing from the cache only skips the cache patch; the view is still
                // told the update succeeded.
                if (deviceUserData != null) {
                    switch (aAction) {
                        case MODIFY_NAME:
                            // Only the field matching aAction is copied, so other cached values
                            // are not overwritten by aDeviceConfigData.
                            deviceUserData.setDeviceName(aDeviceConfigData.getDeviceName());
                            break;
                        case MODIFY_ICON:
                            // The icon is cached twice, as the Base64 string and as the bitmap
                            // decoded from it, and both are set together so they stay consistent.
                            deviceUserData.setDeviceIconData(aDeviceConfigData.getDeviceIcon());
                            deviceUserData.setDeviceIcon(ImageUtil.base64ToBitmap(aDeviceConfigData.getDeviceIcon()));
                            break;
                        default:
                            break;
                    }
                }

                // The action is echoed back so the view knows which edit finished.
                mView.onServerSuccess(aAction);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void deleteDevice(int aDeviceId) {
        mAPIWrapper.deleteDevice(mContext, aDeviceId, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // Runs only after the server confirms, so a failed delete leaves local data
                // intact; the cache entry, the route and heat map last-date settings and their
                // database rows are all removed by the same device ID before the view is told.
                mCacheManager.removeDeviceUserById(aDeviceId);
                SettingsUtil.deleteDeviceRouteLastDate(mContext, aDeviceId);
                mDBManager.deleteDeviceRoute(aDeviceId);
                SettingsUtil.deleteDeviceHeatMapRouteLastDate(mContext, aDeviceId);
                mDBManager.deleteHeatMapDataById(aDeviceId);
                mView.onServerSuccess(SettingDeviceInfoContract.Action.DELETE_DEVICE);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void updateDeviceFirmware(int deviceId) {
        // A single ID becomes a one-element list, e.g. 7 becomes [7], and goes through the list
        // overload.
        List<Integer> deviceIdList = new ArrayList<>();
        deviceIdList.add(deviceId);
        updateDeviceFirmware(deviceIdList);
    }

    /**
     * All IDs go in one request, and the view receives one FIRMWARE_UPDATE success for the whole
     * list.
     */
    public void updateDeviceFirmware(final List<Integer> aDeviceIdList) {
        mAPIWrapper.updateDeviceFirmware(mContext, aDeviceIdList, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                mView.onServerSuccess(SettingDeviceInfoContract.Action.FIRMWARE_UPDATE);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    public void interruptRequest() {
        // Cancels only while RUNNING; cancel(true) may interrupt the worker thread. The database
        // is closed either way, so a later deleteDevice success would find it closed.
        if (mDeviceConfigAsyncTask != null && mDeviceConfigAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDeviceConfigAsyncTask.cancel(true);
        }
        mDBManager.close();
    }
}
