/*
 * Loads the account and, for owner accounts, its device users for the settings screen, falling
 * back to CacheManager data when the account request fails. requestAccountInfo branches on user
 * type: nora accounts clear the cached user lists and show an empty device list, watchers show an
 * empty list, and owners chain into requestDeviceUser, which may then send a SIM expiry badge
 * status update. The AsyncTasks of the account and device requests are kept so that
 * interruptRequest can cancel them. The class also records which page the settings screen was
 * opened from, and exposes cache reads for the account, the device list and the announcement flag.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getaccount;
import com.dratara.aws.mobile.model.Getdeviceuser;
import com.dratara.aws.mobile.model.GetdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.SettingContract;

public class SettingPresenter extends BasePresenter implements SettingContract.SettingPresenter{

    /**
     * Identifies the page the settings screen was reached from. It is held in
     * mOriginTransitionPage, defaults to MAIN, and is only read or replaced through the getter and
     * the update method.
     */
    public enum OriginTransitionPage {
        MAIN,
        ANNOUNCEMENT,
        ACCOUNT_INFO,
        DEVICE_INFO,
        SETTING_HEAT_MAP,
        DEVICE_REGISTER,
        PAYMENT_INFO,
        OTHER,
    }

    private SettingContract.View mView;
    private Context mContext;
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();
    private CacheManager mCacheManager;
    private AccountData mAccountData;
    /**
     * Starts empty and is later replaced or refilled by the request and cache paths; the view
     * receives this object directly.
     */
    private List<DeviceUserData> mDeviceUserList = new ArrayList<>();
    private OriginTransitionPage mOriginTransitionPage = OriginTransitionPage.MAIN;
    private AsyncTask mAccountAsyncTask;
    private AsyncTask mDeviceListAsyncTask;


    @Override
    public void start() {

    }

    @Override
    public void requestAccountInfo() {
        // A failed result does not report a server error; it shows cached data instead. An
        // exception also shows cached data, and in addition reaches onError.
        mAccountAsyncTask = mAPIWrapper.getAccountInfo(mContext, new Callback<Getaccount>() {
            @Override
            public void onResult(Getaccount aResult) {
                if (!aResult.getResult()) {
                    loadInitDataFromLocal();
                    return;
                }

                mAccountData = convertToAccountData(aResult.getData());
                // The account is cached before branching, so the local fallback can read it if a
                // later request fails.
                mCacheManager.setAccountData(mAccountData);
                // User type values other than the three listed fall through to default, and the
                // view is not updated.
                switch (mAccountData.getUserType()) {
                    case ServerConstant.USER_TYPE_NORA:
                        // A nora account drops the cached device, watcher and user lists before
                        // the view is given a fresh empty device list.
                        mCacheManager.clearDeviceUserList();
                        mCacheManager.clearWatcherUserList();
                        mCacheManager.clearUserList();
                        mView.onLoadAccountData(mAccountData);
                        mDeviceUserList = new ArrayList<>();
                        mView.onLoadDeviceUserData(mDeviceUserList);
                        break;
                    case ServerConstant.USER_TYPE_OWNER:
                        mView.onLoadAccountData(mAccountData);
                        // Device users are fetched only for owners, and only after the account has
                        // been shown.
                        requestDeviceUser();
                        break;
                    case ServerConstant.USER_TYPE_WATCHER:
                        mView.onLoadAccountData(mAccountData);
                        mDeviceUserList = new ArrayList<>();
                        mView.onLoadDeviceUserData(mDeviceUserList);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Exception aE) {
                loadInitDataFromLocal();
                mView.onError(aE);
            }
        }, false);
    }

    public void interruptRequest() {
        // Only tasks in the RUNNING state are cancelled; pending or finished tasks are left alone.
        // Passing true to cancel also allows the running thread to be interrupted.
        if (mAccountAsyncTask != null && mAccountAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAccountAsyncTask.cancel(true);
        }

        if (mDeviceListAsyncTask != null && mDeviceListAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDeviceListAsyncTask.cancel(true);
        }
    }

    private void loadInitDataFromLocal() {
        // If no account is cached, the method returns without updating the view.
        mAccountData = mCacheManager.getAccountData();
        if (mAccountData == null) {
            return;
        }
        switch (mAccountData.getUserType()) {
            case ServerConstant.USER_TYPE_NORA:
                mView.onLoadAccountData(mAccountData);
                // Nora and watcher users receive whatever mDeviceUserList currently holds, which
                // is empty unless an earlier request filled it.
                mView.onLoadDeviceUserData(mDeviceUserList);
                break;
            case ServerConstant.USER_TYPE_OWNER:
                mView.onLoadAccountData(mAccountData);
                // An owner gets the cached device list when one exists; otherwise the current
                // field is shown.
                if (mCacheManager.hasDeviceUserData()) {
                    mDeviceUserList = mCacheManager.getDeviceUserList();
                }
                mView.onLoadDeviceUserData(mDeviceUserList);
                break;
            case ServerConstant.USER_TYPE_WATCHER:
                mView.onLoadAccountData(mAccountData);
                mView.onLoadDeviceUserData(mDeviceUserList);
                break;
            default:
                break;
        }
    }

    private void requestDeviceUser() {
        mDeviceListAsyncTask = mAPIWrapper.getDeviceUser(mContext, new Callback<Getdeviceuser>() {
            @Override
            public void onResult(Getdeviceuser aResult) {
                if (!aResult.getResult()) {
                    // On a failed result the server error is shown first. The view then gets the
                    // cached device list or, if there is none, an empty list, so it always
                    // receives a list.
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    if (mCacheManager.hasDeviceUserData()) {
                        mView.onLoadDeviceUserData(mCacheManager.getDeviceUserList());
                    } else {
                        List<DeviceUserData> deviceUserList = new ArrayList<>();
                        mView.onLoadDeviceUserData(deviceUserList);
                    }
                    return;
                }
                // The list is cleared and refilled in place rather than replaced, so any earlier
                // holder of this list object sees the new content.
                mDeviceUserList.clear();
                List<GetdeviceuserDataResultsItem> results = aResult.getData().getResults();
                for (GetdeviceuserDataResultsItem item : results) {
                    DeviceUserData deviceUserData = convertToDeviceUserData(item);
                    mDeviceUserList.add(deviceUserData);
                }
                mCacheManager.setDeviceUserList(mDeviceUserList);
                mView.onLoadDeviceUserData(mDeviceUserList);
                // The badge update is sent only after a successful device list load, and only when
                // the account reports that the badge is displayed.
                if (mAccountData.isSimExpBadgeIsDisplay()) {
                    updateSimExpBadgeStatus();
                }
            }

            @Override
            public void onError(Exception aE) {
                mView.onError(aE);
                if (mCacheManager.hasDeviceUserData()) {
                    mView.onLoadDeviceUserData(mCacheManager.getDeviceUserList());
                } else {
                    List<DeviceUserData> deviceUserList = new ArrayList<>();
                    mView.onLoadDeviceUserData(deviceUserList);
                }
            }
        }, false);
    }

    private void updateSimExpBadgeStatus() {
        // The outcome of this update is only logged; the view is not told.
        mAPIWrapper.updateSimExpBadgeStatus(mContext, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    Logger.e("update sim exp badge's status failed, errorCode:" + errorData.getErrorCode());
                    return;
                }
                Logger.d("update sim exp badge's status success");
            }

            @Override
            public void onError(Exception aE) {
                Logger.e("update sim exp badge's status failed");
            }
        }, false);
    }

    public boolean isExistsAnnounce() {
        return mCacheManager.isExistsAnnounce();
    }

    public void setExistsAnnounce(boolean aFlag) {
        mCacheManager.setExistsAnnounce(aFlag);
    }

    public AccountData getAccountDataFromCache() {
        return mCacheManager.getAccountData();
    }

    public List<DeviceUserData> getDeviceUserListFromCache() {
        // If the cache returns null, a new empty list is returned in its place.
        return mCacheManager.getDeviceUserList() == null ? new ArrayList<DeviceUserData>() :
                mCacheManager.getDeviceUserList();
    }

    public OriginTransitionPage getOriginTransitionPage() {
        return mOriginTransitionPage;
    }

    public void updateOriginTransitionPage(OriginTransitionPage aOriginTransitionPage) {
        mOriginTransitionPage = aOriginTransitionPage;
    }

    /**
     * The cache manager is set before the presenter registers with the view, because every request
     * path and fallback path reads mCacheManager.
     */
    public SettingPresenter(Context aContext, SettingContract.View aView) {
        mContext = aContext;
        mView = aView;
        mCacheManager = CacheManager.getInstance();
        mView.setPresenter(this);
    }

}
