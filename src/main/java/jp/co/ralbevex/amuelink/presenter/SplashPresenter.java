/*
 * Drives the splash screen: it keeps the logo up for at least MIN_DISPLAY_TIME milliseconds while
 * it works out which page comes next, and moves on only once the timer has fired and a page is
 * chosen. start schedules the timer and, when initial setup is done, chains the sign-in check, the
 * account request and, for owners and watchers, the device-user request; each step ends by calling
 * setNextPage. setNextPage and MyTimerTask lock the presenter and share mTimer and mNextPage, so
 * whichever finishes last calls transitToNextPage. Error codes, reasons and exceptions gathered on
 * the way ride in mBundle, which is passed on only for MAIN.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserState;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dratara.aws.mobile.model.Getaccount;
import com.dratara.aws.mobile.model.Getdeviceuser;
import com.dratara.aws.mobile.model.GetdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Statusmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.SplashContract;
import jp.co.ralbevex.amuelink.view.SplashContract.NextPage;

public class SplashPresenter extends BasePresenter implements SplashContract.Presenter {

    /**
     * Min display time for logo
     */
    private static final int MIN_DISPLAY_TIME = 2000;

    /**
     * Bundle keys: the calling-activity marker is set whenever the next page is MAIN, while the
     * error and exception keys are set only when a request fails.
     */
    protected static final String KEY_CALLING_ACTIVITY = "key_calling_activity";
    protected static final String KEY_EXCEPTION = "key_exception";
    protected static final String KEY_ERROR_CODE = "key_error_code";
    protected static final String KEY_ERROR_REASON = "key_error_reason";

    private APIWrapper mAPIWrapper;
    private AccountWrapper mAccountWrapper;
    private CacheManager mCacheManager;

    /**
     * Non-null until MyTimerTask runs; null is the signal that the minimum display time has
     * passed.
     */
    private Timer mTimer;
    /**
     * Collects error details from the request callbacks; it is handed to the view only when the
     * next page is MAIN.
     */
    private Bundle mBundle;
    /**
     * Chosen destination; null while it is still undecided.
     */
    private NextPage mNextPage;

    private Context mContext;
    private SplashContract.View mView;
    /**
     * Handles returned by the API calls, kept only so the timer task can log whether a request is
     * still running.
     */
    private AsyncTask mAccountInfoAsyncTask;
    private AsyncTask mDeviceListAsyncTask;

    /**
     * A successful device-user result with fewer devices than this sends the user to
     * DEVICE_REGISTER.
     */
    private static final int MIN_DEVICE_COUNT = 1;

    public SplashPresenter(Context context, SplashContract.View view) {
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mAccountWrapper = AWSManager.getInstance().createAccountInstance();
        mCacheManager = CacheManager.getInstance();
        mTimer = new Timer();
        mBundle = new Bundle();

        mContext = context;

        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // start timer
        Logger.d("timer start");
        // The task runs once on the Timer's own background thread after 2000 ms, not on the
        // caller's thread.
        mTimer.schedule(new MyTimerTask(), MIN_DISPLAY_TIME);
        // boot init
        boolean isInitSettingFinishFlag = SettingsUtil.getInitSettingFinishFlag(mContext);
        if (isInitSettingFinishFlag) {
            checkUserState();
        } else {
            // Assigned directly rather than through setNextPage: mTimer is still non-null here, so
            // the timer task performs the move to TERMS once the minimum time has passed.
            mNextPage = NextPage.TERMS;
        }
    }

    public void checkUserState() {
        mAccountWrapper.checkUserState(mContext, new Callback<UserState>() {
            @Override
            public void onResult(UserState userState) {
                switch (userState) {
                    case SIGNED_IN:
                        //fcm update
                        boolean isUpdateFcmToken = SettingsUtil.getTokenUpdateFlag(mContext);
                        // The token update runs alongside the account request and is not waited
                        // for. The flag is set only after the server accepts a token, so a failed
                        // update is tried again on the next start.
                        if (!isUpdateFcmToken) {
                            updateFcmToken();
                        }
                        requestAccountInfo();
                        break;
                    case SIGNED_OUT:
                    case SIGNED_OUT_FEDERATED_TOKENS_INVALID:
                    case SIGNED_OUT_USER_POOLS_TOKENS_INVALID:
                    // Every state other than SIGNED_IN leads to LOGIN, as does a failed state
                    // check below.
                    default:
                        setNextPage(NextPage.LOGIN);
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                setNextPage(NextPage.LOGIN);
            }
        });
    }

    public void requestAccountInfo() {
        mAccountInfoAsyncTask = mAPIWrapper.getAccountInfo(mContext, new Callback<Getaccount>() {
            @Override
            public void onResult(Getaccount result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());

                    mBundle.putInt(KEY_ERROR_CODE, errorData.getErrorCode());
                    mBundle.putString(KEY_ERROR_REASON, errorData.getReason());

                    // A server error still leads to MAIN, with its code and reason carried in the
                    // bundle.
                    // A non-null timer means the minimum time has not passed yet. The timer task
                    // will then see mNextPage set and transition itself.
                    setNextPage(NextPage.MAIN);
                    return;
                }

                // Cached before the branch, for every user type.
                AccountData data = convertToAccountData(result.getData());
                mCacheManager.setAccountData(data);

                // Owners and watchers go on to the device-user request, and a watcher first drops
                // any cached watcher list. NORA accounts clear the device, watcher and user caches
                // and go straight to DEVICE_REGISTER.
                switch (data.getUserType()) {
                    case ServerConstant.USER_TYPE_OWNER:
                        requestDeviceUser();
                        break;
                    case ServerConstant.USER_TYPE_WATCHER:
                        mCacheManager.clearWatcherUserList();
                        requestDeviceUser();
                        break;
                    case ServerConstant.USER_TYPE_NORA:
                        mCacheManager.clearDeviceUserList();
                        mCacheManager.clearWatcherUserList();
                        mCacheManager.clearUserList();
                        setNextPage(NextPage.DEVICE_REGISTER);
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // Unlike a server error, a thrown exception is stored whole under KEY_EXCEPTION;
                // it still leads to MAIN.
                mBundle.putSerializable(KEY_EXCEPTION, e);
                setNextPage(NextPage.MAIN);
            }
        }, false);
    }

    public void requestDeviceUser() {
        // Uses a fresh API instance from AWSManager rather than mAPIWrapper.
        mDeviceListAsyncTask = AWSManager.getInstance().createApiInstance().getDeviceUser(mContext, new Callback<Getdeviceuser>() {
            @Override
            public void onResult(Getdeviceuser deviceUserList) {
                NextPage nextPage;
                if (!deviceUserList.getResult()) {
                    AwsErrorData errorData = handleServerError(deviceUserList.getStatus());

                    mBundle.putInt(KEY_ERROR_CODE, errorData.getErrorCode());
                    mBundle.putString(KEY_ERROR_REASON, errorData.getReason());

                    nextPage = NextPage.MAIN;
                } else {
                    List<DeviceUserData> deviceList = new ArrayList<>();
                    for (GetdeviceuserDataResultsItem item : deviceUserList.getData().getResults()) {
                        DeviceUserData userData = convertToDeviceUserData(item);
                        deviceList.add(userData);
                    }
                    mCacheManager.setDeviceUserList(deviceList);
                    // With MIN_DEVICE_COUNT at 1, an empty list gives DEVICE_REGISTER and one or
                    // more devices gives MAIN; the list is cached in either case.
                    if (deviceList.size() < MIN_DEVICE_COUNT) {
                        nextPage = NextPage.DEVICE_REGISTER;
                    } else {
                        nextPage = NextPage.MAIN;
                    }
                }
                // Both branches funnel into this single setNextPage call.
                setNextPage(nextPage);
            }

            @Override
            public void onError(Exception e) {
                mBundle.putSerializable(KEY_EXCEPTION, e);
                setNextPage(NextPage.MAIN);
            }
        }, false);
    }

    /**
     * Takes the presenter's lock, the same one MyTimerTask holds, so the page and the timer state
     * are read and written together. For example, a reply after 500 ms only records the page and
     * the timer moves on at 2000 ms, while a reply after 3000 ms finds mTimer null and moves on at
     * once.
     */
    private synchronized void setNextPage(NextPage page) {
        mNextPage = page;
        if (mTimer == null) {
            transitToNextPage();
        }
    }

    /**
     * Always runs under the presenter's lock, on whichever thread finished last.
     */
    private void transitToNextPage() {
        if (mNextPage == NextPage.MAIN) {
            // Only MAIN gets the bundle, tagged with the calling-activity marker alongside any
            // error code, reason or exception gathered earlier.
            mBundle.putString(KEY_CALLING_ACTIVITY, "splash");
            mView.onNextPage(NextPage.MAIN, mBundle);
        } else {
            // cancel record to start up time
            PerformanceUtil.getInstance().cancelRecordStartUpTime();

            mView.onNextPage(mNextPage, null);
        }
    }

    /**
     * Get fcm token and send it to the server.
     */
    private void updateFcmToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // A failed token fetch is only logged, and the update flag stays false.
                    if (!task.isSuccessful()) {
                        Logger.e("[fcm_splash] getInstanceId failed. " + task.getException());
                        return;
                    }
                    String newToken = task.getResult();
                    Logger.d("[fcm_splash] token received.");

                    // Sent together with the UUID stored by SettingsUtil.
                    mAPIWrapper.updateFcmToken(mContext,
                            SettingsUtil.getUuid(mContext),
                            newToken,
                            new Callback<Noresopnsemodel>() {
                                @Override
                                public void onResult(Noresopnsemodel result) {
                                    if (result.getResult()) {
                                        Logger.d("[fcm_splash] update token is success.");

                                        SettingsUtil.setTokenUpdateFlag(mContext, true);
                                    } else {
                                        Statusmodel statusmodel = result.getStatus();
                                        Logger.e("[fcm_splash] update token is failed. "
                                                + statusmodel.getErrorCode() + ", " + statusmodel.getReason());
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    Logger.e("[fcm_splash] update token is failed.");
                                }
                            }, false);
                });
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Logger.d("timer finish");
            synchronized (SplashPresenter.this) {
                // finish timer
                mTimer = null;
                if (mNextPage != null) {
                    Logger.d("timeout. transit to next page");
                    transitToNextPage();
                } else if (mAccountInfoAsyncTask != null && mAccountInfoAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Logger.d("timeout. but account request is running");
                } else if (mDeviceListAsyncTask != null && mDeviceListAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Logger.d("timeout. but device request is running");
                } else {
                    Logger.d("timeout. wait...");
                }
            }
        }
    }
}
