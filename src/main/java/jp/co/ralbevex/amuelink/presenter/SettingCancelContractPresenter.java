/*
 * Backs the contract cancellation screen: it lists the user's directly contracted devices and
 * reports per-device and account-wide unpaid flags. It also cancels either one device's contract
 * or the whole service with the user's password. Every call reports through the view; a false
 * result flag goes through handleServerError to onServerError, returning before any local change.
 * After a successful cancellation it removes the affected devices' local traces: the cached device
 * user, the route and heat map last-date settings, and the stored route and heat map rows in the
 * database. The whole-service cancel relies on mDeviceIdArray from the device list fetch that
 * start runs.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Checkescottdevicedeletepossible;
import com.dratara.aws.mobile.model.Checkescottuserdeletepossible;
import com.dratara.aws.mobile.model.Getdirectdeviceuser;
import com.dratara.aws.mobile.model.GetdirectdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DirectDeviceUserData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.model.storage.DBManager;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.SettingCancelContract;

/**
 * 契約解除のPresenter
 */
public class SettingCancelContractPresenter extends BasePresenter implements SettingCancelContract.Presenter {
    private final APIWrapper mAPIWrapper;
    private final SettingCancelContract.View mView;
    private final Context mContext;

    /**
     * This is rebuilt only by a successful fetchDirectDeviceList. cancelContractService walks it,
     * so devices are cleaned locally only if the list was fetched before a service cancellation.
     */
    private int[] mDeviceIdArray = new int[0];

    public SettingCancelContractPresenter(Context aContext, SettingCancelContract.View aView) {
        this.mAPIWrapper = AWSManager.getInstance().createApiInstance();

        mContext = aContext;
        mView = aView;

        // Gives the view this presenter before start loads the device list.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchDirectDeviceList();
    }

    @Override
    public void fetchDirectDeviceList() {
        mAPIWrapper.getDirectDeviceUser(mContext, new Callback<Getdirectdeviceuser>() {
            @Override
            public void onResult(Getdirectdeviceuser aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                List<DirectDeviceUserData> directDeviceUserDataList = new ArrayList<>();
                List<GetdirectdeviceuserDataResultsItem> items = aResult.getData().getResults();
                for (GetdirectdeviceuserDataResultsItem item : items) {
                    // Each server item is converted in order, so list positions follow the
                    // server's order.
                    directDeviceUserDataList.add(convertToDirectDeviceUserData(item));
                }

                // The view gets the list before the id array is rebuilt; both come from the same
                // list, so they hold the same devices in the same order.
                mView.onLoadDeviceList(directDeviceUserDataList);

                int len = directDeviceUserDataList.size();
                // A fresh array sized to the list replaces the old one; for example, two devices
                // with ids 5 and 9 give {5, 9}. An empty result gives an empty array, and a later
                // service cancellation then clears nothing locally.
                mDeviceIdArray = new int[len];
                for (int i = 0; i < len; i++) {
                    mDeviceIdArray[i] = directDeviceUserDataList.get(i).getDeviceId();
                }
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void fetchDevicePaymentStatus(int aDeviceId) {
        mAPIWrapper.getPaymentStatusById(mContext, aDeviceId, new Callback<Checkescottdevicedeletepossible>() {
            @Override
            public void onResult(Checkescottdevicedeletepossible aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // The per-device flag is passed to the view as received; what its values mean is
                // decided there.
                int unpaidFlag = aResult.getData().getDeviceUnpaidFlag();
                mView.onFetchDevicePaymentStatusCompleted(unpaidFlag);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void fetchPaymentStatus() {
        mAPIWrapper.getPaymentStatus(mContext, new Callback<Checkescottuserdeletepossible>() {
            @Override
            public void onResult(Checkescottuserdeletepossible aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // This is the account-wide unpaid flag, as opposed to the per-device flag in
                // fetchDevicePaymentStatus, and it is forwarded unchanged.
                int paymentStatus = aResult.getData().getUnpaidFlag();
                mView.onFetchPaymentStatusCompleted(paymentStatus);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void cancelContractDevice(final int aDeviceId, String aPassword) {
        // aDeviceId is final so that the callback can use it for cleanup after the server answers.
        mAPIWrapper.cancelContractDevice(mContext, aDeviceId, aPassword, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // Local cleanup runs only after the server confirms the cancellation: the cached
                // device user, both last-date settings, and the route and heat map rows for this
                // one device are removed.
                CacheManager cacheManager = CacheManager.getInstance();
                cacheManager.removeDeviceUserById(aDeviceId);

                SettingsUtil.deleteDeviceRouteLastDate(mContext, aDeviceId);
                SettingsUtil.deleteDeviceHeatMapRouteLastDate(mContext, aDeviceId);

                DBManager dbManager = new DBManager();
                // The new DBManager is opened before its delete calls are made.
                dbManager.open();
                dbManager.deleteDeviceRoute(aDeviceId);
                dbManager.deleteHeatMapDataById(aDeviceId);

                mView.onCancelContractDeviceCompleted();
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void cancelContractService(String aPassword) {
        mAPIWrapper.cancelContractService(mContext, aPassword, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // Cache and settings entries are removed one device id at a time, while the
                // database deletes below take the whole array at once.
                for (int deviceId : mDeviceIdArray) {
                    CacheManager.getInstance().removeDeviceUserById(deviceId);

                    SettingsUtil.deleteDeviceRouteLastDate(mContext, deviceId);
                    SettingsUtil.deleteDeviceHeatMapRouteLastDate(mContext, deviceId);
                }

                DBManager dbManager = new DBManager();
                dbManager.open();
                dbManager.deleteDeviceRoute(mDeviceIdArray);
                dbManager.deleteDeviceHeatmap(mDeviceIdArray);

                mView.onCancelContractServiceCompleted();
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }
}
