package jp.co.ralbevex.amuelink.model.aws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.SignUpResult;

import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.view.fragment.ProgressDialogFragment;

/**
 * Singleton facade over AWSMobileClient for sign-up, sign-in, password reset and change, sign-out
 * and the user state. Every callback is delivered on the main thread, because the callers touch
 * their views there. With aIsShowProgress true and an activity as the Context, a progress
 * dialog shows until the callback has run, as APIWrapper does.
 */
public class AccountWrapper {

    private static class Holder {
        private static AccountWrapper instance = new AccountWrapper();
    }

    /**
     * The cached ID token that APIWrapper sends. Cleared on sign-in and sign-out, so the next
     * request fetches the current user's token through AWSMobileClient.getTokens.
     */
    private volatile String mIdToken;

    private AccountWrapper() {
    }

    public static AccountWrapper getInstance() {
        return Holder.instance;
    }

    public void initialize(Context aContext, Callback<UserState> aCallback) {
        AWSMobileClient.getInstance().initialize(aContext, aCallback == null ? null : onMainThread(aContext, aCallback, false));
    }

    /**
     * Initialises the client when needed and answers the current user state.
     */
    public void checkUserState(Context aContext, Callback<UserState> aCallback) {
        AWSMobileClient.getInstance().initialize(aContext, onMainThread(aContext, aCallback, false));
    }

    public void signIn(Context aContext, String aUserName, String aPassword, Callback<Void> aCallback, boolean aIsShowProgress) {
        mIdToken = null;
        AWSMobileClient.getInstance().signIn(aUserName, aPassword, onMainThread(aContext, aCallback, aIsShowProgress));
    }

    public void signUp(Context aContext, String aMailAddress, String aPassword, Callback<SignUpResult> aCallback, boolean aIsShowProgress) {
        AWSMobileClient.getInstance().signUp(aMailAddress, aPassword, onMainThread(aContext, aCallback, aIsShowProgress));
    }

    public void forgotPassword(Context aContext, String aMailAddress, Callback<ForgotPasswordResult> aCallback, boolean aIsShowProgress) {
        AWSMobileClient.getInstance().forgotPassword(aMailAddress, onMainThread(aContext, aCallback, aIsShowProgress));
    }

    /**
     * Acts on the user of the last forgotPassword call.
     */
    public void confirmForgotPassword(Context aContext, String aNewPassword, String aCode, Callback<ForgotPasswordResult> aCallback, boolean aIsShowProgress) {
        AWSMobileClient.getInstance().confirmForgotPassword(aNewPassword, aCode, onMainThread(aContext, aCallback, aIsShowProgress));
    }

    public void changePassword(Context aContext, String aOldPassword, String aNewPassword, Callback<Void> aCallback, boolean aIsShowProgress) {
        AWSMobileClient.getInstance().changePassword(aOldPassword, aNewPassword, onMainThread(aContext, aCallback, aIsShowProgress));
    }

    public void signOut(Context aContext, Callback<Void> aCallback, boolean aIsShowProgress) {
        Callback<Void> callback = onMainThread(aContext, aCallback, aIsShowProgress);
        try {
            signOut();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(null);
    }

    public void signOut() {
        mIdToken = null;
        AWSMobileClient.getInstance().signOut();
    }

    /**
     * False also when the client was never initialised in this process.
     */
    public boolean isSignedIn() {
        try {
            return AWSMobileClient.getInstance().isSignedIn();
        } catch (NullPointerException e) {
            Logger.w("AWSMobileClient is not initialized");
            return false;
        }
    }

    public String getIdToken() {
        return mIdToken;
    }

    public void setIdToken(String aIdToken) {
        mIdToken = aIdToken;
    }

    /**
     * Wraps the callback so that its answer runs on the main thread, after which the progress
     * dialog shown here (if any) is closed.
     */
    private <T> Callback<T> onMainThread(Context aContext, final Callback<T> aCallback, boolean aIsShowProgress) {
        final ProgressDialogFragment dialog = aIsShowProgress ? showProgress(aContext) : null;
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Callback<T>() {
            @Override
            public void onResult(final T result) {
                handler.post(() -> {
                    aCallback.onResult(result);
                    hideProgress(dialog);
                });
            }

            @Override
            public void onError(final Exception e) {
                Logger.e("account request failed: " + e);
                handler.post(() -> {
                    aCallback.onError(e);
                    hideProgress(dialog);
                });
            }
        };
    }

    private ProgressDialogFragment showProgress(Context aContext) {
        if (!(aContext instanceof FragmentActivity)) {
            return null;
        }
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder((FragmentActivity) aContext);
        builder.setCancelable(false);
        return (ProgressDialogFragment) builder.show();
    }

    private void hideProgress(ProgressDialogFragment aDialog) {
        if (aDialog != null) {
            aDialog.dismiss();
        }
    }
}
