/*
 * Shared base for the app's preference screens: it connects the fragment to its host and gives
 * subclasses helpers for navigation, errors, dialogs and click throttling. onAttach stores the
 * host activity, creates the dialog helper and picks a callback from the parent fragment, or the
 * activity if there is none; onDetach clears that callback. Subclasses read it through
 * getCallback. The preference listener and dialog callback methods are empty defaults for
 * subclasses to override. isPassedEnoughTime keeps one timestamp per fragment, so every click
 * handler that uses it shares the same throttle.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;

import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.activity.BaseActivity;

/**
 * 全Preference画面共通基底Fragment
 */
public class BasePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
        AlertDialogFragment.Callback {

    /**
     * Minimum gap in milliseconds between clicks that isPassedEnoughTime accepts.
     */
    private static final long CLICK_DELAY = 200;

    protected BaseActivity mActivity;

    private Callback mCallback;

    /**
     * Set on every call to isPassedEnoughTime, including calls it rejects.
     */
    private long mLastClickTime; // 連打チェック用

    protected DialogUtil mDialogHelper;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The dialog helper is rebuilt on each attach, so the dialog methods below may only run
        // while the fragment is attached.
        mDialogHelper = DialogUtil.newInstance(this);
        // 所属Activity保存
        mActivity = (BaseActivity) context;
        // 所属Fragmentある場合
        Object f = getParentFragment();
        // A parent fragment takes priority over the activity as the callback source.
        if (f == null) {
            // 所属Fragmentが無ければ、所属Activityからcallback取得
            f = mActivity;
            if (f == null) {
                mCallback = null;
                return;
            }
        }
        // 親FragmentもしくはActivityからcallback取得
        if (f instanceof Callback) {
            // If the chosen host does not implement Callback, mCallback is left as it is; after
            // onDetach that value is null.
            mCallback = (Callback) f;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that getCallback returns null between detach and the next attach.
        mCallback = null;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click to the preference's default handling; subclasses
        // override this to handle it.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference framework to reject the new value, so nothing is
        // saved unless a subclass overrides this.
        return false;
    }

    /**
     * Measures from the previous call, not the previous accepted click. With taps at 1000, 1150
     * and 1300 ms, the first is accepted, and the second and third are each only 150 ms after the
     * tap before them, so both are rejected.
     */
    protected boolean isPassedEnoughTime() {
        long current = System.currentTimeMillis();
        boolean isEnough = (current - mLastClickTime) >= CLICK_DELAY;
        mLastClickTime = current;
        return isEnough;
    }

    protected Intent getTransitIntent(Class<?> next, Bundle bundle) {
        if (next == null || getContext() == null) return null;

        Intent intent = new Intent(getContext(), next);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and removes
        // the activities above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Returns null when no activity in the package manager matches this explicit intent; the
        // miss is logged and null is returned to the caller.
        ActivityInfo info = intent.resolveActivityInfo(getContext().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            // resolve success
            return intent;
        }
        // resolve fail
        Logger.e(next.getSimpleName() + " is not found");
        return null;
    }

    protected Intent getTransitToBrowserIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (i.resolveActivity(context.getPackageManager()) != null) {
            // Wrapped in a chooser with an empty title, so the user picks the app that opens the
            // URL.
            return Intent.createChooser(i, "");
        }

        Logger.e("browser is not found");
        return null;
    }

    protected void showToast(@NonNull View view, @Nullable String text) {
        Snackbar toast = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
        toast.show();
    }

    protected void handleServerError(int errorCode, String message) {
        // Errors are dropped while the fragment is not visible, so nothing is forwarded to the
        // activity from a hidden screen.
        if (!isVisible()) return;
        mActivity.handleServerError(errorCode, message);
    }

    protected void handleError(Exception e) {
        if (!isVisible()) return;
        mActivity.handleError(e);
    }

    protected void showErrorDialog(int message, int title, int requestCode) {
        // The int title overload and the String title overload both pass false as the last
        // argument.
        mDialogHelper.showErrorDialog(message, title, requestCode, false);
    }

    protected void showErrorDialog(int message, String title, int requestCode) {
        mDialogHelper.showErrorDialog(message, title, requestCode, false);
    }

    /**
     * 確認ダイアログ
     *
     * @param title
     * @param message
     * @param requestCode
     */
    protected void showConfirmationDialog(int title, int message, int requestCode) {
        mDialogHelper.showConfirmationDialog(title, message, requestCode);
    }

    <T> T getCallback() {
        T c;
        try {
            // The cast is unchecked; callers give the expected listener type through the
            // assignment target.
            c = (T) mCallback;
            return c;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment dialogFragment, int requestCode, int id) {
    }

    @Override
    public void onAlertDialogCancelled(BaseDialogFragment fragment, int requestCode) {
    }

    @Override
    public void onDismiss(BaseDialogFragment fragment) {
    }

    /**
     * コールバックインターフェース
     */
    public interface Callback {
    }
}
