/*
 * Drives the login screen: signs the user in, registers a per-install UUID with the server, pushes
 * the FCM token and fetches account info to decide which page the view opens next. A successful
 * sign-in runs registerUuid, whose success runs updateFcmToken and fetchAccountInfo, so the
 * account fetch always follows the UUID registration. The shared flag
 * isTheSameUserAsLastLoggedInUser is set in the sign-in callback and read in fetchAccountInfo.
 * Password reset is a separate two-step flow: forgotPassword, then confirmForgotPassword.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dratara.aws.mobile.model.Getaccount;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Statusmodel;

import java.util.UUID;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.LoginContract;

public class LoginPresenter extends BasePresenter implements LoginContract.Presenter {
    private Context mContext;
    private LoginContract.View mView;
    private APIWrapper mAPIWrapper;
    private AccountWrapper mAccountWrapper;

    public LoginPresenter(Context context, LoginContract.View view) {
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mAccountWrapper = AccountWrapper.getInstance();
        mContext = context;
        mView = view;
        // Registers this presenter with the view so the view can call back into it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Initializes the account wrapper with no completion callback, so nothing here reacts when
        // initialization finishes.
        mAccountWrapper.initialize(mContext, null);
    }

    @Override
    public void login(final String loginId, final String password) {
        mAccountWrapper.signIn(mContext, loginId, password, new Callback<Void>() {
            @Override
            public void onResult(Void result) {
                // The UUID registration then leads on to the FCM token update and the account
                // fetch.
                registerUuid();
                // Reads the mail address stored by the previous successful sign-in before it is
                // overwritten below; for example, a stored "a@x" and a login of "a@x" set the flag
                // to true.
                String mailAddress = SettingsUtil.getMailAddress(mContext);
                isTheSameUserAsLastLoggedInUser = loginId.equals(mailAddress);
                // Stores this login id so the next sign-in can be compared against it.
                SettingsUtil.setMailAddress(mContext, loginId);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void registerUuid() {
        // Reuses the UUID kept in settings; only when none is stored (null or empty) is a random
        // one created and persisted, so it stays the same across logins.
        String uuid = SettingsUtil.getUuid(mContext);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SettingsUtil.setUuid(mContext, uuid);
        }

        Logger.v("uuid:" + uuid);
        mAPIWrapper.registerUuid(mContext, uuid, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel noresopnsemodel) {
                if (!noresopnsemodel.getResult()) {
                    // A false result turns the server status into an error code and reason for the
                    // view, and the FCM update and account fetch are skipped.
                    AwsErrorData errorData = handleServerError(noresopnsemodel.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                updateFcmToken();
                fetchAccountInfo();
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void fetchAccountInfo() {
        mAPIWrapper.getAccountInfo(mContext, new Callback<Getaccount>() {
            @Override
            public void onResult(Getaccount getaccount) {
                // A false result goes to the main page instead of raising an error, just as a
                // failed request does.
                if (!getaccount.getResult()) {
                    mView.onNextPage(LoginContract.NextPage.MAIN);
                } else {
                    AccountData accountData = convertToAccountData(getaccount.getData());
                    Logger.v("login user's type:" + accountData.getUserType());
                    // Caches the converted account so later screens can read it without another
                    // request.
                    CacheManager.getInstance().setAccountData(accountData);
                    // Only NORA users are routed by the same-user flag: the same user as last time
                    // goes to device registration, and a different user goes to the app tutorial.
                    // Every other user type goes to main.
                    if (accountData.getUserType() == ServerConstant.USER_TYPE_NORA) {
                        if (isTheSameUserAsLastLoggedInUser) {
                            mView.onNextPage(LoginContract.NextPage.DEVICE_REGISTER);
                        }
                        else {
                            mView.onNextPage(LoginContract.NextPage.APP_TUTORIAL);
                        }
                    } else {
                        mView.onNextPage(LoginContract.NextPage.MAIN);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed account fetch still lets the user in, on the main page.
                mView.onNextPage(LoginContract.NextPage.MAIN);
            }
        }, true);
    }

    @Override
    public void forgotPassword(String mailAddress) {
        AWSManager.getInstance().createAccountInstance().forgotPassword(mContext, mailAddress, new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(ForgotPasswordResult result) {
                // Success moves the view to the reissue confirmation step, where the code and new
                // password are entered.
                mView.onTransTologinReissueConfirm();
            }

            @Override
            public void onError(final Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void confirmForgotPassword(String authCode, String newPassword) {
        AWSManager.getInstance().createAccountInstance().confirmForgotPassword(mContext, newPassword, authCode, new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(ForgotPasswordResult result) {
                // After the password is reset, the view returns to the login main page.
                mView.onNextPage(LoginContract.NextPage.LOGIN_MAIN);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    /**
     * The outcome is recorded in the token-update flag in settings: it is true only when the
     * server confirms the update, and false when token retrieval fails, the server rejects the
     * update or the request errors.
     */
    private void updateFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Logger.e("[fcm_login] getInstanceId failed. " + task.getException());
                SettingsUtil.setTokenUpdateFlag(mContext, false);
                return;
            }

            String token = task.getResult();
            Logger.d("[fcm_login] token:" + token);
            mAPIWrapper.updateFcmToken(
                    mContext,
                    SettingsUtil.getUuid(mContext),
                    token,
                    new Callback<Noresopnsemodel>() {
                        @Override
                        public void onResult(Noresopnsemodel res) {
                            if (res.getResult()) {
                                Logger.d("[fcm_login] update token is success.");
                                SettingsUtil.setTokenUpdateFlag(mContext, true);
                            }
                            else {
                                Statusmodel status = res.getStatus();
                                Logger.e("[fcm_login] update token is failed. " + status.getErrorCode() + ", " + status.getReason());
                                SettingsUtil.setTokenUpdateFlag(mContext, false);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            Logger.e("[fcm_login] update token is failed.");
                            SettingsUtil.setTokenUpdateFlag(mContext, false);
                        }
                    },
                    false);
        });
    }

    /**
     * True when the id of the latest successful sign-in equals the mail address stored by the
     * sign-in before it.
     */
    private boolean isTheSameUserAsLastLoggedInUser;
}
