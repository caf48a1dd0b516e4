/*
 * Loads, toggles and resets per-device heat map settings through the API wrapper, and reflects
 * each result in three places: the list held by the presenter, the CacheManager entries and the
 * view. start triggers the fetch, which fills mHeatMapConfigDataList. updateHeatMapEnableFlag and
 * resetHeatMapData later look up entries in that list by device id, so they depend on a fetch
 * having succeeded first. The DBManager is opened in the constructor and stays open until
 * doActivityDestroy closes it; the reset path is its only user here. Server-side failures are
 * mapped by handleServerError and passed to the view as an error code and a reason.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getarealearningmapsetting;
import com.dratara.aws.mobile.model.GetarealearningmapsettingDataDeviceSettingsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Updatearealearningmapsetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.model.storage.DBManager;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.view.SettingHeatMapContract;

public class SettingHeatMapPresenter extends BasePresenter implements SettingHeatMapContract.Presenter {

    private SettingHeatMapContract.View mView;
    /**
     * Opened by the constructor and closed by doActivityDestroy; deleteHeatMapDataById in the
     * reset callback needs it to be open.
     */
    private DBManager mDBManager = new DBManager();
    private APIWrapper mAPIWrapper;
    private Context mContext;
    private CacheManager mCacheManager;
    /**
     * Holds the most recently fetched settings, one entry per device. The update and reset
     * callbacks edit entries in it and then hand the whole list back to the view.
     */
    private List<HeatMapConfigData> mHeatMapConfigDataList;

    public SettingHeatMapPresenter(Context aContext,SettingHeatMapContract.View aView) {
        mDBManager.open();
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mCacheManager = CacheManager.getInstance();
        mContext = aContext;
        mView = aView;
        // Registering last means the view receives a presenter whose database, API wrapper and
        // cache are already set.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchHeatMapConfigInfo();
    }

    @Override
    public void fetchHeatMapConfigInfo() {
        mAPIWrapper.getHeatMapSetting(mContext, new Callback<Getarealearningmapsetting>() {
            @Override
            public void onResult(Getarealearningmapsetting aResult) {
                // A response can arrive with getResult false. Its status is turned into an error
                // code and a reason for the view, and nothing is stored in the field or the cache.
                if (!aResult.getResult()) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                List<HeatMapConfigData> configDataList = new ArrayList<>();
                // If the data or the device settings list is missing, the result is an empty list.
                // That empty list still replaces the field and the cache, and it is shown in the
                // view.
                if (aResult.getData() != null && aResult.getData().getDeviceSettings() != null) {
                    for (GetarealearningmapsettingDataDeviceSettingsItem item : aResult.getData().getDeviceSettings()) {
                        configDataList.add(convertToHeatMapConfigData(item));
                    }
                }
                // The same list object is kept in the field and passed to both the cache and the
                // view.
                mHeatMapConfigDataList = configDataList;
                mCacheManager.setDeviceHeatMapConfigDataList(configDataList);
                mView.onLoadHeatMapConfigDataList(configDataList);
            }

            @Override
            public void onError(Exception aE) {
                mView.onError(aE);
            }
        }, true);
    }

    @Override
    public void updateHeatMapEnableFlag(final int aDeviceId, final boolean aEnableFlag) {

        mAPIWrapper.updateHeatMapSetting(mContext, aDeviceId, aEnableFlag, new Callback<Updatearealearningmapsetting>() {
            @Override
            public void onResult(Updatearealearningmapsetting aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                // The converted response is used only for its start and end dates; the flags come
                // from the requested value aEnableFlag.
                HeatMapConfigData heatMapConfigData = convertToUpdateHeatMapConfigData(aResult.getData());

                HeatMapConfigData targetHeatMapConfigData = null;
                // Takes the first entry whose device id equals aDeviceId. The device is only found
                // if an earlier fetch loaded it.
                for (HeatMapConfigData configData : mHeatMapConfigDataList) {
                    if (configData.getDeviceId() == aDeviceId) {
                        targetHeatMapConfigData = configData;
                        break;
                    }
                }
                // The enable and display flags are both set to the requested value, so switching a
                // device off also hides it.
                targetHeatMapConfigData.setEnableFlag(aEnableFlag);
                targetHeatMapConfigData.setDisplayFlag(aEnableFlag);
                targetHeatMapConfigData.setStartDate(heatMapConfigData.getStartDate());
                targetHeatMapConfigData.setEndDate(heatMapConfigData.getEndDate());

                // The cache entry is looked up by id and updated separately with the same four
                // values, so the cache carries the same state as the presenter list.
                HeatMapConfigData targetCacheHeatMapConfigData = mCacheManager.getHeatMapConfigDataById(aDeviceId);
                targetCacheHeatMapConfigData.setEnableFlag(aEnableFlag);
                targetCacheHeatMapConfigData.setDisplayFlag(aEnableFlag);
                targetCacheHeatMapConfigData.setStartDate(heatMapConfigData.getStartDate());
                targetCacheHeatMapConfigData.setEndDate(heatMapConfigData.getEndDate());
                // The view gets the full list again, not just the changed entry.
                mView.onLoadHeatMapConfigDataList(mHeatMapConfigDataList);
            }

            @Override
            public void onError(Exception aE) {
                mView.onError(aE);
            }
        }, true);
    }

    @Override
    public void resetHeatMapData(final int aDeviceId) {
        mAPIWrapper.updateHeatMapReset(mContext, aDeviceId, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // The reset date is the current date passed through DateUtil.clearTime. It is the
                // new range.
                Calendar newCalendar = Calendar.getInstance();
                Calendar resetDate = DateUtil.clearTime(newCalendar);
                String resetDateString = DateUtil.formatDateTime(resetDate.getTime());
                Logger.d("[heatmap] heat map data's reset date:" + resetDateString);
                HeatMapConfigData targetHeatMapConfigData = null;
                for (HeatMapConfigData configData : mHeatMapConfigDataList) {
                    if (configData.getDeviceId() == aDeviceId) {
                        targetHeatMapConfigData = configData;
                        break;
                    }
                }
                // Start and end are set to the same string, so the stored range collapses to the
                // single reset value.
                targetHeatMapConfigData.setStartDate(resetDateString);
                targetHeatMapConfigData.setEndDate(resetDateString);

                HeatMapConfigData targetCacheHeatMapConfigData = mCacheManager.getHeatMapConfigDataById(aDeviceId);
                targetCacheHeatMapConfigData.setStartDate(resetDateString);
                targetCacheHeatMapConfigData.setEndDate(resetDateString);
                // Local heat map rows for the device are deleted only after the server reports a
                // successful reset; on a failed result or an exception they are kept.
                mDBManager.deleteHeatMapDataById(aDeviceId);

                mView.onLoadHeatMapConfigDataList(mHeatMapConfigDataList);
            }

            @Override
            public void onError(Exception aE) {
                mView.onError(aE);
            }
        }, true);
    }

    /**
     * Closes the DBManager that the constructor opened; call it when the screen is destroyed.
     */
    public void doActivityDestroy() {
        mDBManager.close();
    }


}
