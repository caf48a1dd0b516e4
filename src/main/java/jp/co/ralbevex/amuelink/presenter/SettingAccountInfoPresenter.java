/*
 * Drives the account settings screen: it loads the signed-in user's account through the API
 * wrapper and caches it. It then runs the actions the screen offers: name and icon changes,
 * password change, leaving a group, logout and account deletion. Each action makes one
 * asynchronous call and answers the view from its callback. A result whose result flag is false is
 * mapped by handleServerError to a code and reason for onServerError before any local state
 * changes. The cached AccountData and mUserId set by requestAccountInfo are read later by the name
 * and icon updates, deleteAccountFromOwnerGroup and deleteUser, so that load has to succeed first.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.dratara.aws.mobile.model.Checkescottuserdeletepossible;
import com.dratara.aws.mobile.model.Getaccount;
import com.dratara.aws.mobile.model.Getaccountlist;
import com.dratara.aws.mobile.model.GetaccountlistDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.SettingAccountInfoContract;

/**
 * ユーザ情報ページのPresenter
 *
 */
public class SettingAccountInfoPresenter extends BasePresenter implements SettingAccountInfoContract.Presenter {
    private Context mContext;
    private SettingAccountInfoContract.View mView;
    private APIWrapper mAPIWrapper;
    private AccountWrapper mAccountWrapper;
    private CacheManager mCacheManager;
    /**
     * Only the task returned by requestAccountInfo is kept here, so interruptRequest can stop that
     * load and no other call.
     */
    private AsyncTask mAccountAsyncTask;

    /**
     * Set from the loaded account in requestAccountInfo; until that succeeds it stays 0, and 0 is
     * then the id that deleteAccountFromOwnerGroup sends.
     */
    private int mUserId;

    public SettingAccountInfoPresenter(Context aContext, SettingAccountInfoContract.View aView) {
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mAccountWrapper = AccountWrapper.getInstance();
        mCacheManager = CacheManager.getInstance();

        mContext = aContext;
        mView = aView;

        // Hands this presenter to the view before any request runs, so the view can trigger the
        // actions below.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        requestAccountInfo();
    }

    @Override
    public void requestAccountInfo() {
        // The returned AsyncTask is kept for interruptRequest; this call passes false as its last
        // argument, while every other call in this class passes true.
        mAccountAsyncTask = mAPIWrapper.getAccountInfo(mContext, new Callback<Getaccount>() {
            @Override
            public void onResult(Getaccount aResult) {
                // A false result flag means the server rejected the request; the status is mapped
                // to a code and reason for the view, and nothing is cached.
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                AccountData accountData = convertToAccountData(aResult.getData());
                // The account is cached before the view is told, so the name and icon updates and
                // deleteUser, which read the cache, see this data.
                mCacheManager.setAccountData(accountData);

                mUserId = accountData.getUserId();
                mView.onServerSuccess(accountData);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, false);
    }

    @Override
    public void updateAccountName(final String aUserName) {
        // The icon argument is null so that only the name is sent; updateAccountIcon does the
        // reverse.
        mAPIWrapper.updateAccountInfo(mContext, aUserName, null, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // The cache changes only after the server has accepted the new name, and this
                // assumes requestAccountInfo has already stored an AccountData.
                mCacheManager.getAccountData().setUserName(aUserName);
                mView.onServerSuccess(SettingAccountInfoContract.Action.MODIFY_NAME);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void updateAccountIcon(final String aUserIcon) {
        mAPIWrapper.updateAccountInfo(mContext, null, aUserIcon, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // As with the name, the cached icon changes only after the server reports success.
                mCacheManager.getAccountData().setUserIcon(aUserIcon);
                mView.onServerSuccess(SettingAccountInfoContract.Action.MODIFY_ICON);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void changeAccountPassword(String aOldPassword, String aNewPassword) {
        mAccountWrapper.changePassword(mContext, aOldPassword, aNewPassword, new Callback<Void>() {
            @Override
            public void onResult(Void aResult) {
                mView.onServerSuccess(SettingAccountInfoContract.Action.MODIFY_PASSWORD);
            }

            @Override
            public void onError(Exception aException) {
                // A NotAuthorizedException from the password change is shown as a password error;
                // any other failure goes to the generic onError.
                if (aException instanceof NotAuthorizedException) {
                    mView.showPasswordError();
                } else {
                    mView.onError(aException);
                }
            }
        }, true);
    }

    @Override
    public void deleteAccountFromOwnerGroup() {
        // Uses the id stored by requestAccountInfo, so the account must have loaded before the
        // user leaves the group.
        mAPIWrapper.deleteWatchingUser(mContext, mUserId, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                mView.onServerSuccess(SettingAccountInfoContract.Action.LEAVE_GROUP);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void logout() {
        // Logout runs in a fixed order: first the push token for this device's UUID is deleted on
        // the server, and only on success is the user signed out. If the token deletion fails, the
        // user stays signed in and local data is kept.
        mAPIWrapper.deleteFcmToken(mContext, SettingsUtil.getUuid(mContext), new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                mAccountWrapper.signOut(mContext, new Callback<Void>() {
                    @Override
                    public void onResult(Void aResult) {
                        // The local cache and the spot dialog flag are reset only after sign-out
                        // succeeds, and then the view is told LOGOUT.
                        mCacheManager.clearAllData();
                        SettingsUtil.setSpotDialogFlag(mContext, false);
                        mView.onServerSuccess(SettingAccountInfoContract.Action.LOGOUT);
                    }

                    @Override
                    public void onError(Exception aException) {
                        mView.onError(aException);
                    }
                }, true);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    /**
     * Stops the account load started by requestAccountInfo; it does nothing if no load was
     * started.
     */
    public void interruptRequest() {
        if (mAccountAsyncTask == null) {
            return;
        }

        // Only a RUNNING task is cancelled, with true allowing its worker thread to be
        // interrupted; a pending or finished task is left alone.
        if (mAccountAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAccountAsyncTask.cancel(true);
        }
    }

    @Override
    public void deleteUser() {
        // The user type comes from the cached account, so requestAccountInfo must have stored one
        // before deletion is requested.
        AccountData accountData = mCacheManager.getAccountData();

        int userType = accountData.getUserType();
        // Stray and watcher users share the direct deletion path; owners go through payment and
        // group checks first.
        switch (userType) {
            case ServerConstant.USER_TYPE_NORA:
            case ServerConstant.USER_TYPE_WATCHER:
                deleteWatcherOrStrayUser();
                break;
            case ServerConstant.USER_TYPE_OWNER:
                deleteOwner(accountData.isExistsDirect());
                break;
            // Any other user type does nothing, and the view gets no callback.
            default:
                break;
        }
    }

    /**
     * 契約ユーザが代表して見守るの解約時、決済確認ある場合は決済確認API叩く
     * ない場合、所属している見守られるのリストを取得する
     *
     * @param aExistPayment 契約存在フラグ
     */
    private void deleteOwner(boolean aExistPayment) {
        // With a contract, the unpaid check runs first, and only a cleared check moves on to the
        // group list; without a contract, the list is fetched directly. Either way, the owner path
        // ends in a showDeleteUserError reason rather than a deletion.
        if (aExistPayment) {
            checkPaymentStatus();
        } else {
            fetchWatcherList();
        }
    }

    /**
     * 所属しているグループから抜ける、あるいはサービス全体をやめる
     */
    private void deleteWatcherOrStrayUser() {
        mAPIWrapper.deleteUser(mContext, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // The cache is cleared and the no-callback signOut is called without waiting for
                // its result, so DELETE_USER is reported as soon as the server deletion succeeds.
                mCacheManager.clearAllData();
                mAccountWrapper.signOut();
                mView.onServerSuccess(SettingAccountInfoContract.Action.DELETE_USER);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    /**
     * 決済確認
     */
    private void checkPaymentStatus() {
        mAPIWrapper.getPaymentStatus(mContext, new Callback<Checkescottuserdeletepossible>() {
            @Override
            public void onResult(Checkescottuserdeletepossible aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // An unpaid flag of 0 lets the owner path continue to the group list; any other
                // value stops it with the UNPAID reason.
                if (aResult.getData().getUnpaidFlag() == 0) {
                    fetchWatcherList();
                } else {
                    mView.showDeleteUserError(SettingAccountInfoContract.DeleteUserError.UNPAID);
                }
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    /**
     * 所属しているグループのリストを取得
     */
    private void fetchWatcherList() {
        mAPIWrapper.requestAccountList(mContext, new Callback<Getaccountlist>() {
            @Override
            public void onResult(Getaccountlist aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                List<AccountData> watcherList = new ArrayList<>();
                List<GetaccountlistDataResultsItem> items = aResult.getData().getResults();

                // Only members whose type is USER_TYPE_WATCHER are collected. For example, three
                // members of which one is a watcher give a list of size 1 and the WATCHER_EXIST
                // reason, while zero watchers give DEVICE_EXIST.
                for (GetaccountlistDataResultsItem item : items) {
                    if (item.getUserType() == ServerConstant.USER_TYPE_WATCHER) {
                        watcherList.add(convertToAccountData(item));
                    }
                }

                // 見守られるユーザの有無で削除できない理由を分ける
                if (watcherList.size() > 0) {
                    mView.showDeleteUserError(SettingAccountInfoContract.DeleteUserError.WATCHER_EXIST);
                } else {
                    mView.showDeleteUserError(SettingAccountInfoContract.DeleteUserError.DEVICE_EXIST);
                }
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);

    }
}
