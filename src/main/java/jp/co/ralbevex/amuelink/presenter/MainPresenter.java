/*
 * Drives the main map screen: it fetches account data, the account list, heat-map settings, device
 * users, notices and geofence status through an API wrapper, stores results in the shared cache
 * singleton, and pushes them to the view. Calling start either begins a fresh chain through
 * requestAccountInfo, which branches on user type into further requests, or replays the error or
 * cached data handed over in a splash bundle. Device-user results land in mDeviceUserList, which
 * drives camera framing, the shown device list, voice-chat lookup and pruning of locally stored
 * routes and heat-map data. The database manager is opened in the constructor and closed by
 * doActivityDestroy.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.amazonaws.mobile.client.Callback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dratara.aws.mobile.model.Getaccount;
import com.dratara.aws.mobile.model.Getaccountlist;
import com.dratara.aws.mobile.model.GetaccountlistDataResultsItem;
import com.dratara.aws.mobile.model.Getarealearningmapsetting;
import com.dratara.aws.mobile.model.GetarealearningmapsettingDataDeviceSettingsItem;
import com.dratara.aws.mobile.model.Getdeviceinformation;
import com.dratara.aws.mobile.model.Getdeviceuser;
import com.dratara.aws.mobile.model.GetdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.Getgeofenceunsetlist;
import com.dratara.aws.mobile.model.GetgeofenceunsetlistDataUnsetDeviceItem;
import com.dratara.aws.mobile.model.Getnoticeinfo;
import com.dratara.aws.mobile.model.Getoverduedevicelist;
import com.dratara.aws.mobile.model.GetoverduedevicelistDataDataItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.entity.PaymentOverdueData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.model.storage.DBManager;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.MainContract;

/**
 * Most server callbacks share one shape: a false result is mapped by handleServerError to
 * onServerError and stops, and a thrown failure is passed to onError; the per-device config calls
 * in initUserDataAccuracyForFirstStart are the ones that ignore both.
 */
public class MainPresenter extends BasePresenter implements MainContract.Presenter {

    /**
     * Only these five requests keep their task handle, so interruptRequest can cancel them; the
     * heat-map, version, geofence and device-config calls are not stored and cannot be cancelled
     * here.
     */
    private AsyncTask mDeviceListAsyncTask;
    private AsyncTask mAccountAsyncTask;
    private AsyncTask mAccountListAsyncTask;
    private AsyncTask mPaymentUserCheckOverdueTask;
    private AsyncTask mNoticeAsyncTask;
    private Context mContext;
    private MainContract.View mView;

    /**
     * Read once by start and then set to null, so any later start call takes the
     * requestAccountInfo path instead of replaying the bundle.
     */
    private Bundle mSplashBundle;
    /**
     * Device users currently shown; requestDeviceUser clears and refills it in place, while start
     * replaces it with the cached list.
     */
    private List<DeviceUserData> mDeviceUserList;
    private APIWrapper mAPIWrapper;

    private CacheManager mCacheManager;

    private DBManager mDBManager;
    public MainPresenter(Context context, MainContract.View view, Bundle bundle) {
        // The database is opened here and stays open until doActivityDestroy, because the pruning
        // helpers use it after every device-user refresh.
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mCacheManager = CacheManager.getInstance();

        mDBManager = new DBManager();
        mDBManager.open();


        this.mContext = context;
        this.mView = view;
        this.mSplashBundle = bundle;

        mDeviceUserList = new ArrayList<>();

        // Registered last, so the view can call back into a presenter whose fields are already
        // set.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        if (mSplashBundle == null) {
            requestAccountInfo();
        } else {
            // The default of -1 marks "no error code", which the check below relies on.
            final int errorCode = mSplashBundle.getInt("key_error_code", -1);
            final String errorReason = mSplashBundle.getString("key_error_reason");
            final Exception exception =
                    (Exception) mSplashBundle.getSerializable("key_exception");
            // Clearing the bundle before branching makes the replay one-shot, even when an early
            // return follows.
            mSplashBundle = null;

            // display announce icon
            AccountData accountData = CacheManager.getInstance().getAccountData();
            if (accountData != null) {
                mView.onUpdateAnnounce(
                        accountData.isAnnounceExist(),
                        accountData.isSimExpBadgeIsDisplay());
            }

            // Precedence is fixed: a server error code wins over an exception, and cached data is
            // used only when neither is present. These returns leave start entirely, so the
            // spot-dialog check and noticeGet at the end are skipped as well.
            if (errorCode != -1) {
                mView.onServerError(errorCode, errorReason);
                return;
            } else if (exception != null) {
                mView.onError(exception);
                return;
            } else {
                // With no cached account or no cached device users, start returns here, which also
                // skips push-notification handling, the spot-dialog check and noticeGet.
                if (mCacheManager.getAccountData() == null) {
                    return;
                }

                if (!mCacheManager.hasDeviceUserData()) {
                    return;
                }
                final int userType = mCacheManager.getAccountData().getUserType();
                // Owners and watchers refresh heat-map settings and the account list from the
                // server but reuse the cached device users instead of requesting them again; NORA
                // users get an empty map; any other type only falls through to push handling.
                switch (userType) {
                    case ServerConstant.USER_TYPE_NORA:
                        mDeviceUserList.clear();
                        mView.onMoveCamera(null, MainContract.IncludedPoints.NONE);
                        mView.onLoadDeviceUser(mDeviceUserList);
                        break;
                    case ServerConstant.USER_TYPE_OWNER:
                    case ServerConstant.USER_TYPE_WATCHER:
                        requestHeatMapConfigInfo();
                        requestAccountList();
                        // Swapping in the cached list before handleDeviceDisplay ensures framing
                        // and the device list use the splash-time data.
                        mDeviceUserList = mCacheManager.getDeviceUserList();
                        handleDeviceDisplay();
                        break;
                    default:
                        break;
                }

                // handle push notification if it's not processed.
                handleUnprocessedPushNotification();
            }
        }

        // Spot機能未設定ダイアログ表示処理
        if (!SettingsUtil.getSpotDialogFlag(mContext)) {
            // Runs only while the settings flag is false.
            getGeofenceUnsetListGet();
        }

        // サーバから送信される通知を判断するため、getnoticeinfoのAPIを実行します。
        noticeGet();
    }

    @Override
    public void paymentOverdueGet() {
        // Every overdue item is converted, but only the first one decides whether the dialog
        // appears. For example, with three items where item 0 has a null termination time, no
        // dialog is shown even if items 1 and 2 have one.
        mPaymentUserCheckOverdueTask = mAPIWrapper.getPaymentUserCheckOverdue(mContext, new Callback<Getoverduedevicelist>() {
            @Override
            public void onResult(Getoverduedevicelist getoverduedevicelist) {
                if (!getoverduedevicelist.getResult()) {
                    AwsErrorData data = handleServerError(getoverduedevicelist.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                List<GetoverduedevicelistDataDataItem> data = getoverduedevicelist.getData().getData();
                List<PaymentOverdueData> paymentOverdueDataList = new ArrayList<>();
                for (GetoverduedevicelistDataDataItem item : data) {
                    paymentOverdueDataList.add(convertToPaymentOverdueData(item));
                }

                if (paymentOverdueDataList.size() > 0 && paymentOverdueDataList.get(0).getTerminationTime() != null) {
                    mView.displayPaymentOverdueDialog(paymentOverdueDataList.get(0).getTerminationTime());
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void requestHeatMapConfigInfo() {
        Logger.d("[heatmap] fetch heat map config info on the main");
        // The callback rebuilds the whole heat-map config list and replaces the cached one with
        // it.
        mAPIWrapper.getHeatMapSetting(mContext, new Callback<Getarealearningmapsetting>() {
            @Override
            public void onResult(Getarealearningmapsetting response) {
                if (!response.getResult()) {
                    AwsErrorData data = handleServerError(response.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                List<HeatMapConfigData> heatMapConfigDataList = new ArrayList<>();
                // When the response has no data or no device settings, an empty list is still
                // written to the cache, which clears any earlier config.
                if (response.getData() != null && response.getData().getDeviceSettings() != null) {
                    Logger.d("[heatmap.config] heat map config start↓");

                    for (GetarealearningmapsettingDataDeviceSettingsItem val :
                            response.getData().getDeviceSettings()) {
                        final HeatMapConfigData data = convertToHeatMapConfigData(val);

                        Logger.d("[heatmap.config] device id:" + data.getDeviceId());
                        Logger.d("[heatmap.config] device name:" + data.getDeviceName());
                        Logger.d("[heatmap.config] enable flag:" + data.isEnableFlag());
                        Logger.d("[heatmap.config] display flag:" + data.isDisplayFlag());
                        Logger.d("[heatmap.config] start date:" + data.getStartDate());
                        Logger.d("[heatmap.config] end date:" + data.getEndDate());
                        Logger.d("[heatmap.config] ##########################");

                        heatMapConfigDataList.add(data);
                    }

                    Logger.d("[heatmap.config] heat map config end↑");
                }

                mCacheManager.setDeviceHeatMapConfigDataList(heatMapConfigDataList);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void requestAccountInfo() {
        // The account is cached before the user-type branch, so modifyGpsAccuracy and later start
        // calls can read it from the cache.
        mAccountAsyncTask = mAPIWrapper.getAccountInfo(mContext, new Callback<Getaccount>() {
            @Override
            public void onResult(Getaccount getaccount) {
                if (!getaccount.getResult()) {
                    AwsErrorData data = handleServerError(getaccount.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                final AccountData accountData = convertToAccountData(getaccount.getData());
                mCacheManager.setAccountData(accountData);

                // display announce icon
                mView.onUpdateAnnounce(
                        accountData.isAnnounceExist(),
                        accountData.isSimExpBadgeIsDisplay());
                int _userType = accountData.getUserType();
                // All three follow-up requests for owners and watchers start together, and nothing
                // orders their callbacks. Watchers differ from owners only in first clearing the
                // cached watcher list. NORA users have their device, watcher and user caches
                // wiped, and an empty map is shown without further requests.
                switch (_userType) {
                    case ServerConstant.USER_TYPE_NORA:
                        mCacheManager.clearDeviceUserList();
                        mCacheManager.clearWatcherUserList();
                        mCacheManager.clearUserList();
                        mDeviceUserList.clear();
                        mView.onMoveCamera(null, MainContract.IncludedPoints.NONE);
                        mView.onLoadDeviceUser(mDeviceUserList);
                        break;
                    case ServerConstant.USER_TYPE_OWNER:
                        requestHeatMapConfigInfo();
                        requestAccountList();

                        // Passed through as isBackgroundUpdate.
                        requestDeviceUser(false);
                        break;
                    case ServerConstant.USER_TYPE_WATCHER:
                        mCacheManager.clearWatcherUserList();
                        requestHeatMapConfigInfo();
                        requestAccountList();

                        requestDeviceUser(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void requestAccountList() {
        mAccountListAsyncTask = mAPIWrapper.requestAccountList(mContext, new Callback<Getaccountlist>() {
            @Override
            public void onResult(Getaccountlist response) {
                if (!response.getResult()) {
                    AwsErrorData data = handleServerError(response.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                List<AccountData> accountDataList = new ArrayList<>();
                // The converted accounts replace the cached user list wholesale; an empty result
                // stores an empty list.
                List<GetaccountlistDataResultsItem> accountList = response.getData().getResults();
                for (GetaccountlistDataResultsItem item : accountList) {
                    AccountData accountData = convertToAccountData(item);
                    accountDataList.add(accountData);
                }

                mCacheManager.setUserList(accountDataList);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void requestDeviceUser(boolean isBackgroundUpdate) {
        mDeviceListAsyncTask = mAPIWrapper.getDeviceUser(
                mContext,
                new Callback<Getdeviceuser>() {
                    @Override
                    public void onResult(Getdeviceuser getdeviceuser) {
                        if (!getdeviceuser.getResult()) {
                            AwsErrorData data = handleServerError(getdeviceuser.getStatus());
                            mView.onServerError(data.getErrorCode(), data.getReason());
                            return;
                        }
                        // Clearing before refilling makes the list mirror exactly the devices in
                        // this response, since the pruning steps below treat every id missing from
                        // it as unmanaged.
                        mDeviceUserList.clear();
                        List<GetdeviceuserDataResultsItem> deviceUsers = getdeviceuser.getData().getResults();
                        // set data to data model
                        for (GetdeviceuserDataResultsItem item : deviceUsers) {
                            final DeviceUserData deviceUserData = convertToDeviceUserData(item);
                            mDeviceUserList.add(deviceUserData);
                        }
                        // update main menu notice
                        mView.updateNotice(getdeviceuser.getData().getNotificaitonRead());
                        // update cache data
                        mCacheManager.setDeviceUserList(mDeviceUserList);
                        // draw map
                        handleDeviceDisplay();
                        // Pruning runs after the list is rebuilt and displayed, so each deletion
                        // is checked against the ids the server just returned.
                        deleteUnmanagedDeviceRoutes();
                        deleteUnmanagedHeatMapData();
                    }

                    @Override
                    public void onError(Exception e) {
                        mView.onError(e);
                    }
                },
                isBackgroundUpdate);
    }

    @Override
    public void noticeGet() {
        // A dialog is added only when the response carries a URL; a null URL ends the call
        // silently.
        mNoticeAsyncTask = mAPIWrapper.noticeGet(mContext, new Callback<Getnoticeinfo>() {
            @Override
            public void onResult(Getnoticeinfo getnoticeinfo) {
                if (!getnoticeinfo.getResult()) {
                    AwsErrorData data = handleServerError(getnoticeinfo.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }
                if (getnoticeinfo.getData().getUrl()!=null){
                    mView.addNoticeDialog(getnoticeinfo.getData().getUrl());

                }

            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void accountVersionPost() {
        // Sends the stored UUID along with a literal version string. It passes true as the final
        // flag, unlike most calls here, and its task is not kept.
        mAPIWrapper.accountVersionPost(mContext, SettingsUtil.getUuid(mContext),"2.4.4", new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel noresopnsemodel) {
                if (!noresopnsemodel.getResult()) {
                    AwsErrorData data = handleServerError(noresopnsemodel.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                }

            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    /**
     * Interrupt all async requests
     */
    public void interruptRequest() {
        // Only tasks in RUNNING state are cancelled; pending or finished tasks are left alone.
        // cancel(true) allows the worker thread to be interrupted.
        if (mAccountAsyncTask != null && mAccountAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAccountAsyncTask.cancel(true);
        }
        if (mAccountListAsyncTask != null && mAccountListAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAccountListAsyncTask.cancel(true);
        }
        if (mDeviceListAsyncTask != null && mDeviceListAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDeviceListAsyncTask.cancel(true);
        }
        if (mPaymentUserCheckOverdueTask != null && mPaymentUserCheckOverdueTask.getStatus() == AsyncTask.Status.RUNNING) {
            mPaymentUserCheckOverdueTask.cancel(true);
        }

        if (mNoticeAsyncTask != null && mNoticeAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mNoticeAsyncTask.cancel(true);
        }

    }

    /**
     * Closes the database opened in the constructor, so it has to be the presenter's last database
     * use.
     */
    public void doActivityDestroy() {
        mDBManager.close();
    }

    /**
     * Frames the camera from the devices that have a location. For example, three users where one
     * location is null give validPointNum 2, so the bounds of two points are sent with MORE. Zero
     * points pass null because LatLngBounds.Builder.build throws when nothing was included.
     */
    private void handleDeviceDisplay() {
        final LatLngBounds.Builder builder = LatLngBounds.builder();
        int validPointNum = 0;
        for (DeviceUserData user : mDeviceUserList) {
            if (user.getLocation() != null) {
                builder.include(user.getLocation());
                validPointNum++;
            }
        }

        switch (validPointNum) {
            case 0:
                mView.onMoveCamera(null, MainContract.IncludedPoints.NONE);
                break;
            case 1:
                mView.onMoveCamera(builder.build(), MainContract.IncludedPoints.ONE);
                break;
            default:
                mView.onMoveCamera(builder.build(), MainContract.IncludedPoints.MORE);
                break;
        }

        // The first-start GPS check runs before the device list is handed to the view.
        modifyGpsAccuracy();

        mView.onLoadDeviceUser(mDeviceUserList);
    }

    /**
     * The first device with a matching id is opened after a 100 ms delay, posted on the looper of
     * the calling thread through the new Handler. An unknown id does nothing.
     */
    public void openVoiceChat(int deviceId) {
        final Handler h = new Handler();

        for (DeviceUserData deviceUserData : mDeviceUserList) {
            if (deviceUserData.getDeviceId() == deviceId) {
                h.postDelayed(() -> mView.openVoiceChat(deviceUserData), 100);
                break;
            }
        }
    }

    /**
     * Applies only on the app's first start and only to owners. It reads the account from the same
     * cache singleton that requestAccountInfo filled.
     */
    private void modifyGpsAccuracy() {
        final CacheManager cm = CacheManager.getInstance();
        final AccountData accountData = cm.getAccountData();
        if (SettingsUtil.isAppFirstStart(mContext)) {
            if (accountData.getUserType() == ServerConstant.USER_TYPE_OWNER) {
                initUserDataAccuracyForFirstStart(mDeviceUserList);
            }
        }
    }

    /**
     * Sends one config request per device, all at once. Failed results and errors are ignored, so
     * a device whose request fails keeps its current accuracy.
     */
    private void initUserDataAccuracyForFirstStart(List<DeviceUserData> deviceUserList) {
        if ((deviceUserList == null) || (deviceUserList.size() <= 0)) {
            return;
        }

        for (DeviceUserData data : deviceUserList) {
            mAPIWrapper.getDeviceConfigInfo(mContext, data.getDeviceId(), new Callback<Getdeviceinformation>() {

                @Override
                public void onResult(Getdeviceinformation getdeviceinformation) {
                    if (!getdeviceinformation.getResult()) {
                        return;
                    }

                    DeviceConfigData deviceConfigData=new DeviceConfigData();

                    deviceConfigData = convertToDeviceConfigData(getdeviceinformation.getData());

                    // lower a high GPS accuracy setting on first start
                    if (deviceConfigData.getGpsAccuracy().intValue() == 2) {
                        // The whole converted config is written back, with only the accuracy
                        // changed; the update's outcome is ignored.
                        deviceConfigData.setGpsAccuracy(1);

                        mAPIWrapper.updateDeviceConfigInfo(mContext, deviceConfigData.getDeviceId(), deviceConfigData, new Callback<Noresopnsemodel>() {
                            @Override
                            public void onResult(Noresopnsemodel noresopnsemodel) {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        }, false);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            }, false);
        }
    }

    /**
     * The tapped push message is handed to the view once and then cleared in the cache, so a later
     * start does not replay it.
     */
    private void handleUnprocessedPushNotification() {
        final Bundle pushMessage = mCacheManager.getTappedPushMessage();
        if (pushMessage == null) {
            return;
        }
        Logger.d("[notification] Handle unprocessed push notification");
        mView.handleUnprocessedPushNotification(pushMessage);

        // Clear processed push notification
        mCacheManager.setTappedPushMessage(null);
    }

    /**
     * Gathers the ids of the current devices and passes them to the database. For each id it
     * reports back as unmanaged, the stored heat-map last date in settings is also deleted. For
     * example, shown ids {3, 7} with id 9 reported back remove the saved date for 9.
     */
    private void deleteUnmanagedHeatMapData() {
        final int[] deviceIdArray =new int[mDeviceUserList.size()];
        int _intIndex=0;
        for(DeviceUserData _deviceUserData : mDeviceUserList) {
            deviceIdArray[_intIndex] =_deviceUserData.getDeviceId();
            _intIndex++;
        }
        mDBManager.deleteUnmanagedHeatMapData(deviceIdArray, result -> result.forEach(
                deviceId -> {

                    Logger.d("[heatmap] Unmanaged deviceId:"+deviceId);

                    // Delete stored last date
                    SettingsUtil.deleteDeviceHeatMapRouteLastDate(mContext, deviceId);
                }
        ));
    }
    /**
     * Same pattern as deleteUnmanagedHeatMapData, but for stored routes and their saved route last
     * date.
     */
    private void deleteUnmanagedDeviceRoutes() {
        final int[] deviceIdArray =new int[mDeviceUserList.size()];
        int _intIndex=0;
        for(DeviceUserData _deviceUserData : mDeviceUserList) {
            deviceIdArray[_intIndex] =_deviceUserData.getDeviceId();
            _intIndex++;
        }

        mDBManager.deleteUnmanagedDeviceRoutes(deviceIdArray, result -> result.forEach(
                deviceId -> {

                    Logger.d("[routeGet] Unmanaged deviceId:"+deviceId);

                    // Delete stored last date
                    SettingsUtil.deleteDeviceRouteLastDate(mContext, deviceId);
                }
        ));
    }

    @Override
    public void getGeofenceUnsetListGet() {
        // The spot dialog is shown only when the display flag equals SPOT_DIALOG_DISPLAY. Devices
        // with a null name are skipped, so the list can be shorter than the unset devices, or even
        // empty, and the dialog is still shown.
        mAPIWrapper.getGeofenceUnsetListGet(mContext, new Callback<Getgeofenceunsetlist>() {
            @Override
            public void onResult(Getgeofenceunsetlist getgeofenceunsetlist) {
                if(!getgeofenceunsetlist.getResult()){
                    AwsErrorData data = handleServerError(getgeofenceunsetlist.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                if(getgeofenceunsetlist.getData().getDialogDisplayFlag().intValue()==ServerConstant.SPOT_DIALOG_DISPLAY) {

                    List<String> deviceNameList = new ArrayList<>();
                    List<GetgeofenceunsetlistDataUnsetDeviceItem> unsetDeviceItemList = getgeofenceunsetlist.getData().getUnsetDevice();
                    for (GetgeofenceunsetlistDataUnsetDeviceItem _item : unsetDeviceItemList) {
                        String _deviceName = _item.getDeviceName();
                        if(_deviceName!=null)deviceNameList.add(_deviceName);
                    }
                    mView.displaySpotDialog(deviceNameList);
                }

            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void setGeofenceReadConfig(int  readFlag){
        // Sends readFlag with true as the final flag, like accountVersionPost. A success result
        // does nothing further, and a failed one goes to onServerError.
        mAPIWrapper.setGeofenceReadConfig(mContext, readFlag, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel noresopnsemodel) {
                if (!noresopnsemodel.getResult()) {
                    AwsErrorData data = handleServerError(noresopnsemodel.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }
}
