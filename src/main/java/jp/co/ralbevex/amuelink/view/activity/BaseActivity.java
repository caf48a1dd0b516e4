/*
 * Base activity that every screen can extend to get a shared toolbar frame, fragment and screen
 * navigation helpers, error dialogs, and push-notification routing. On creation, onCreate clears
 * any restored fragment back stack, routes a tapped notification, and creates the dialog helper
 * that the showErrorDialog and showConfirmationDialog methods delegate to. handleServerError and
 * handleError turn server codes and exceptions into dialogs with request codes, and
 * onAlertDialogSucceeded signs the user out when the positive button is pressed on an
 * authority-error or forced-logout dialog. Notification extras reach onNewIntent either from the
 * system or from doNotificationClickEvent, which forwards them to the activity already on top.
 * Both paths use the same messageType checks. Subclasses shape the toolbar by overriding isToolbar
 * and getToolbarBackground before setContentView runs.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.fragment.AlertDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;

/**
 * Activityの共通機能を提供するActivityクラス
 * <p>
 * 例1:
 * setNavigationIcon(resId);
 * ⇒ActionBar(ツールバー)にHome(アップキー)が表示される
 * 例2:
 * setContentView(layout)をcallする ※super.setContentView(layout)を内部で実行
 * ⇒共通UIに各アクティビティのlayoutが読み込まれ、contentに表示される
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, AlertDialogFragment.Callback {
    /**
     * 存在しない値を示す定数
     */
    protected static final String EMPTY = "";
    /**
     * 存在しない値を示す定数
     */
    protected static final int NO_DATA = -1;
    /**
     * ボタンクリック間隔を判定するためのミリ秒(0.2秒)
     */
    private static final int CLICK_DELAY = 200;
    /**
     * アプリのパッケージ名
     */
    private static final String PACKAGE_NAME = "jp.co.ralbevex.amuelink";
    /**
     * サーバーエラーを示すリクエストコード
     */
    private static final int REQUEST_CODE_FORCED_LOGOUT_CONFIRM = 2001;
    /**
     * 権限エラーを示すリクエストコード
     */
    private static final int REQUEST_CODE_NG_AUTHORITY = 2000;
    /**
     * 強制ログアウトを示すリクエストコード
     */
    private static final int REQUEST_CODE_FORCED_LOGOUT = 2002;
    /**
     * メッセージ表示用クラス
     */
    protected DialogUtil mDialogHelper;
    /**
     * アプリケーションの共通Toolbar
     */
    protected Toolbar mToolbar;
    /**
     * ActivityがSupportActionBarを使用する場合に使用する
     */
    protected ActionBar mActionBar;
    /**
     * イベント処理 クリック時刻
     */
    private long mLastClickTime = 0L;

    /**
     * Order matters: the back stack is cleared and any notification is routed before the dialog
     * helper exists, so nothing in those first steps may call showErrorDialog.
     * checkNotificationInfo is called from doNotificationClickEvent with needShowErrorDialog false
     * for that reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only does work when the activity is being recreated from saved state, because a
        // fresh start passes a null bundle.
        clearBackStack(savedInstanceState);
        // This may call finish() on this activity and forward the notification to another one.
        // onCreate still continues afterwards, so the remaining setup runs either way.
        doNotificationClickEvent();
        setDisplayCommonSettings();
        // This must be assigned before any showErrorDialog or showConfirmationDialog call, because
        // those methods dereference it without a null check.
        mDialogHelper = DialogUtil.newInstance(this);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the process is killed and restored, the AWS client state is gone, so the whole
        // task is replaced by SplashActivity instead of showing a screen whose in-memory data is
        // lost.
        if(isNeedRestartApp()) {
            transitToActivityWithClearTask(SplashActivity.class, null);
            finish();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // There are three layout outcomes. By default isToolbar is true, so the common base with a
        // toolbar is used and getToolbarBackground is never consulted. A subclass that returns
        // false from isToolbar gets either its bare layout, when the background is -1, or the
        // colored base with the given background resource.
        if (isToolbar()) {
            super.setContentView(R.layout.view_common_base);
            initToolbar(layoutResId);
        } else if (getToolbarBackground() == -1) {
            // In this branch initToolbar does not run, so mToolbar and mActionBar stay null. The
            // toolbar helpers below then return early and do nothing.
            super.setContentView(layoutResId);
        } else {
            super.setContentView(R.layout.view_common_base_color_actionbar);
            initToolbar(layoutResId);
            // The background is applied after initToolbar, because mToolbar is only assigned
            // there. getToolbarBackground must return a drawable or color resource id in this
            // branch.
            mToolbar.setBackgroundResource(getToolbarBackground());
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The tap time is recorded even when the tap is rejected, so a burst of taps keeps pushing
        // the 200 ms window forward. Rejected taps still return true, which marks the item as
        // consumed so the superclass does not handle it.
        if(!isPassedEnoughTime()) {
            return true;
        }

        // android.R.id.home is the toolbar's up or navigation button. It is routed to
        // onNavigationClick, which subclasses can override; by default it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onNavigationClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ナイトモードであるかどうかを返却する。
     *
     * @return ナイトモード
     */
    public boolean isNightMode() {
        // uiMode packs several fields into one int. Masking with UI_MODE_NIGHT_MASK isolates the
        // night bits, so only an explicit night-yes value returns true, and night-no or undefined
        // both return false.
        int nightModeFlag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlag == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * アプリケーションの共通Toolbarのタイトルを設定する.
     *
     * @param resId タイトル
     */
    protected void setToolbarTitle(int resId) {
        // This is null when setContentView took the bare-layout branch, or before setContentView
        // has run. In that case the title request is silently dropped.
        if (mActionBar == null) {
            return;
        }
        // initToolbar turns the title display off, so it has to be switched back on here before
        // the title becomes visible.
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(resId);
    }

    /**
     * アプリケーションの共通Toolbarのタイトルを設定する.
     *
     * @param title タイトル
     */
    protected void setToolbarTitle(String title) {
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(title);
    }

    /**
     * ActionBar上にNavigation Menuを表示する
     *
     * @param resId 表示するNavigation IconのリソースID -1でAppIcon表示
     */
    protected void setNavigationIcon(int resId) {
        if (mActionBar == null || mToolbar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // The value -1 shows the default home icon. Any other value is treated as a drawable
        // resource id and set directly on the toolbar. In both cases the up affordance is enabled
        // first.
        if (resId == -1) {
            mActionBar.setDisplayShowHomeEnabled(true);
        } else {
            mToolbar.setNavigationIcon(resId);
        }
    }

    /**
     * ActionBar上のNavigation Menuを非表示にする
     */
    protected void hiddenNavigationIcon() {
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * アプリケーションのNavigation Menuが押下された時の処理を行う.<br>
     * 基底クラスではBackキーと同じ処理を行う.<br>
     */
    protected void onNavigationClick() {
        onBackPressed();
    }

    /**
     * メニューアイテムの色を設定する
     *
     * @param menuItem メニューアイテム
     * @param color    色
     */
    protected void setToolbarMenuTextColor(final MenuItem menuItem, final int color) {
        if (menuItem == null) {
            return;
        }
        // The whole current title is wrapped in a span, from index 0 to its length, with no span
        // flags. The color argument is a color resource id that ContextCompat.getColor resolves to
        // an ARGB value. A menu item with a null title would make the SpannableString constructor
        // fail.
        SpannableString title = new SpannableString(menuItem.getTitle());
        int textColor = ContextCompat.getColor(this, color);
        title.setSpan(new ForegroundColorSpan(textColor), 0, title.length(), 0);
        menuItem.setTitle(title);
    }

    /**
     * 第2引数にて対象のフラグメントを設定し、第3引数のフラグがtrue時はバックスタッキングする
     *
     * @param id       フラグメントを配置するコンテナビューの識別ID
     * @param fragment 対象とするフラグメント
     * @param isBack   バックスタック時のフラグ
     */
    protected void showFragment(int id, Fragment fragment, boolean isBack) {
        // This version has no tag, so the back-stack entry is unnamed. It can later only be popped
        // by position or id, not by name.
        if (fragment == null) {
            throw new IllegalArgumentException("fragment is null");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        // commitNow cannot be combined with addToBackStack; the fragment library rejects that
        // pairing. So the back-stack branch uses the asynchronous commit, and the other branch
        // applies the change immediately. Both variants tolerate being called after state has been
        // saved, at the cost of possibly losing the change.
        if (isBack) {
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * 第2引数にて対象のフラグメントを設定し、第3引数のフラグがtrue時はバックスタッキングする
     *
     * @param id       フラグメントを配置するコンテナビューの識別ID
     * @param fragment 対象とするフラグメント
     * @param isBack   バックスタック時のフラグ
     * @param tag      追加時のタグ
     */
    protected void showFragment(int id, Fragment fragment, boolean isBack, String tag) {
        // The tag is required even when isBack is false, even though it is only used as the
        // back-stack entry name. It is not passed to replace, so findFragmentByTag will not locate
        // the fragment by this value.
        if (fragment == null || TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("fragment is null or tag is null");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        if (isBack) {
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * 第2引数にて対象のフラグメントを追加し、第3引数のフラグがtrue時はバックスタッキングする
     *
     * @param id       フラグメントを配置するコンテナビューの識別ID
     * @param fragment 対象とするフラグメント
     * @param isBack   バックスタック時のフラグ
     * @param tag      追加時のタグ
     */
    protected void addFragment(int id, Fragment fragment, boolean isBack, String tag) {
        if (fragment == null || TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("fragment is null or tag is null");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add keeps whatever fragments already sit in the container and stacks the new one on top.
        // showFragment's replace removes them first.
        transaction.add(id, fragment);
        if (isBack) {
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * シングルトップモードにて画面遷移する
     *
     * @param clazz  　対象クラス
     * @param bundle 　送信Intent
     */
    protected void transitToActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // CLEAR_TOP with SINGLE_TOP means that when an instance of the target already exists in
        // the task, the activities above it are finished and that instance receives onNewIntent
        // instead of being recreated. Notification routing depends on this.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // resolveActivityInfo returns null when no manifest entry matches the intent. In that case
        // the navigation only logs and does nothing, instead of throwing
        // ActivityNotFoundException.
        ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (activityInfo != null) {
            startActivity(intent);
        } else {
            Logger.e(clazz.getSimpleName() + " is not found");
        }
    }

    /**
     * シングルトップモードにて画面遷移する(結果を返す)
     *
     * @param clazz       　対象クラス
     * @param bundle      　送信Intent
     * @param requestCode リクエストコード
     */
    protected void transitToActivity(Class clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (activityInfo != null) {
            // The result comes back through onActivityResult with this requestCode. This path
            // likewise only logs when the target cannot be resolved.
            startActivityForResult(intent, requestCode);
        } else {
            Logger.e(clazz.getSimpleName() + " is not found");
        }
    }

    /**
     * シングルトップモードにて画面遷移する
     *
     * @param clazz  対象コンポーネント
     * @param bundle 送信Intent
     */
    protected void transitToActivity(ComponentName clazz, Bundle bundle) {
        // A null component is ignored silently. This can happen with a task's top activity when
        // routing a notification.
        if (clazz == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (activityInfo != null) {
            startActivity(intent);
        } else {
            Logger.e(clazz.getClassName() + " is not found");
        }
    }

    /**
     * 新しいタスクにて画面遷移する（Backスタック削除）
     *
     * @param clazz  対象クラス
     * @param bundle 送信Intent
     */
    protected void transitToActivityWithClearTask(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // NEW_TASK with CLEAR_TASK finishes every activity in the existing task before the target
        // starts, so Back cannot return to any earlier screen. This is used for restarts and
        // logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (activityInfo != null) {
            startActivity(intent);
        } else {
            Logger.e(clazz.getSimpleName() + " is not found");
        }
    }

    /**
     * トーストメッセージを表示する
     *
     * @param message 表示文字列
     */
    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * トーストメッセージを表示する
     *
     * @param messageId resource id
     */
    protected void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }


    /**
     * クリック間隔を判定する
     *
     * @return クリック判定
     */
    protected boolean isPassedEnoughTime() {
        // Example: the last tap was at t=1000 and this tap is at t=1150. The difference is 150,
        // which is under the 200 ms limit, so the method returns false and mLastClickTime becomes
        // 1150. Because mLastClickTime starts at 0, the very first call always passes.
        long now = System.currentTimeMillis();
        boolean passed = now - mLastClickTime >= CLICK_DELAY;
        mLastClickTime = now;
        return passed;
    }

    public void hideSoftInput() {
        // The focused view supplies the window token that the input method needs. Without focus
        // there is nothing to hide, and a destroyed or finishing activity is skipped.
        if (getCurrentFocus() != null && !isDestroyed() && !isFinishing()) {
            InputMethodManager imeManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imeManger != null) {
                imeManger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void transitToSystemSetting() {
        if (!isDestroyed() && !isFinishing()) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A URI of the form package:<this app's package name> makes the system open this app's
            // own details page, where permissions can be granted.
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * 設定可能な最大の地図画面幅を返す
     */
    protected int getZoomWidth() {
        // These are raw pixel sizes of the current display, as reported by the resources. The
        // width and height swap when the device rotates.
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 設定可能な最大の地図画面高さを返す
     */
    protected int getZoomHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 設定可能な最大の地図画面周囲のパディング値を返す
     */
    protected int getZoomPadding() {
        // The padding equals the pixel size of the map pin height dimension, so a pin drawn at the
        // edge of the zoomed area stays fully visible.
        return getResources().getDimensionPixelSize(R.dimen.layout_main_pin_height);
    }

    /**
     * サーバーから返されたエラー情報にて、対象のエラーダイアログを表示する
     *
     * @param code サーバーエラーコード
     * @param msg 　サーバーエラーメッセージ
     */
    public void handleServerError(int code, String msg){
        // The code and message are logged before the lifecycle check, so errors that arrive after
        // the screen has closed are still recorded.
        Logger.e("[server] errorCode:" + code + ", errorMessage:" + msg);
        if (isDestroyed() || isFinishing()){
            return;
        }

        int messageId;
        switch (code) {
            case ServerConstant.SERVER_ERROR_CODE_DEVICE_NOT_FOUND: {
                messageId = R.string.device_error_device_not_found;
                // Each mapped code gets a message-only dialog (title 0) with the generic
                // REQUEST_ERROR code. Several codes share one message: for example, the
                // already-registered-by-other and already-registered-by-own cases both show the
                // already-registered text.
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_DEVICE_ALREADY_REGISTED_OTHER: {
                messageId = R.string.device_error_device_alredy_registed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_DEVICE_ALREADY_REGISTED_OWN: {
                messageId = R.string.device_error_device_alredy_registed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_DEVICE_INVALID_FORMAT: {
                messageId = R.string.device_error_device_invalid_format;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_DEVICE_PERMISSION_DENIED: {
                messageId = R.string.device_error_device_permission_denied;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_VOICE_DATA_NOT_FOUND: {
                messageId = R.string.voice_message_error_voice_data_not_found;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_NOT_ASSOCIATED: {
                messageId = R.string.user_error_user_not_found;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_ALREADY_REGISTED_OTHER: {
                messageId = R.string.user_error_user_alredy_registed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_ALREADY_REGISTED_OWN: {
                messageId = R.string.user_error_user_alredy_registed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_NOT_FOUND_BY_KEY: {
                messageId = R.string.user_error_user_not_found;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_DEVICE_OVER_MAX: {
                messageId = R.string.device_error_device_over_max;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_NOT_FOUND_BY_ID: {
                messageId = R.string.user_error_user_not_found;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_INVALID_FORMAT: {
                messageId = R.string.user_error_user_invalid_format;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_PERMISSION_DENIED: {
                messageId = R.string.user_error_user_permission_denied;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_USER_OVER_MAX: {
                messageId = R.string.user_error_user_over_max;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_IMEI_INVALID: {
                messageId = R.string.qrcode_error_invalid_qrcode;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_GEOFENCE_OVER_MAX: {
                messageId = R.string.device_error_geofence_over_max;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_FIRMWARE_UPDATE_REQUEST_FINISH: {
                messageId = R.string.setting_device_info_reserved_update;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_IS_UNDER_MAINTENANCE: {
                messageId = R.string.server_error_sim_activate;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_SIM_DEACTIVATE: {
                messageId = R.string.server_error_sim_activate;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_REGISTER_CARD_FAILED: {
                messageId = R.string.device_error_card_register_failed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_PAYMENT_FAILED: {
                messageId = R.string.device_error_card_payment_failed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            // These two payment codes fall through to a bare break. They are only logged above,
            // and no dialog is shown here.
            case ServerConstant.SERVER_ERROR_CODE_PAYMENT_2ND_DEVICE_FAILED:
            case ServerConstant.SERVER_ERROR_CODE_PAYMENT_OVERDUE_FAILED:
                break;
            case ServerConstant.SERVER_ERROR_CODE_CHANGE_CARD_FAILED: {
                messageId = R.string.device_error_card_register_failed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_CANCEL_SERVICE_FAILED: {
                messageId = R.string.error_cancel_contract_service_failed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_CANCEL_DEVICE_FAILED: {
                messageId = R.string.error_cancel_contract_device_failed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            case ServerConstant.SERVER_ERROR_CODE_FETCH_CARD_INFO_FAILED: {
                messageId = R.string.error_get_card_info_failed;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            }
            default: {
                // Any unmapped code gets the titled generic server error with request code 2001.
                // onAlertDialogSucceeded in this class reacts only to 2000 and 2002, so confirming
                // this dialog takes no action here.
                showErrorDialog(R.string.server_error_title, R.string.server_error_other, REQUEST_CODE_FORCED_LOGOUT_CONFIRM);
                break;
            }
        }

    }

    /**
     * Exceptionにて、対象のエラーダイアログを表示する
     *
     * @param t Exceptionオブジェクト
     */
    public void handleError(Exception t) {
        if (t == null || isDestroyed() || isFinishing()) {
            return;
        }

        // Connectivity is checked first. While offline, every exception type produces the same
        // network message, whatever its class.
        boolean isOnline = isNetworkAvailable();
        if (!isOnline) {
            showErrorDialog(0, R.string.network_error_connect, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
            return;
        }

        int titleId;
        int messageId;
        int requestCode;
        if (t instanceof AmazonServiceException) {
            // ApiClientException is a subclass of AmazonServiceException, so it must be tested
            // inside this branch. Only an HTTP 401 maps to REQUEST_CODE_NG_AUTHORITY, whose
            // positive button signs the user out in onAlertDialogSucceeded. Any other status code
            // gets the generic titled error.
            if (t instanceof ApiClientException) {
                int statusCode = ((ApiClientException) t).getStatusCode();
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    requestCode = REQUEST_CODE_NG_AUTHORITY;
                    titleId = 0;
                    messageId = R.string.authentication_error;
                } else {
                    requestCode = REQUEST_CODE_FORCED_LOGOUT_CONFIRM;
                    titleId = R.string.server_error_title;
                    messageId = R.string.server_error_other;
                }
                showErrorDialog(titleId, messageId, requestCode);
            } else {
                // Cognitoのエラーハンドリング
                requestCode = DialogUtil.RequestCode.REQUEST_ERROR.ordinal();
                titleId = 0;
                // These are Cognito user-pool exceptions. Each maps to a message-only dialog with
                // REQUEST_ERROR. The first matching instanceof wins, so adding a subclass above
                // its parent would change which message appears.
                if(t instanceof InvalidParameterException) {
                    messageId = R.string.mail_error_invalid_format;
                }
                else if(t instanceof InvalidPasswordException) {
                    messageId = R.string.password_error_invalid_format;
                }
                else if(t instanceof UsernameExistsException) {
                    messageId = R.string.mail_error_duplicate;
                }
                else if(t instanceof UserNotConfirmedException) {
                    messageId = R.string.mail_not_confirmed;
                }
                else if(t instanceof NotAuthorizedException) {
                    messageId = R.string.mail_pw_error_check;
                }
                else if(t instanceof PasswordResetRequiredException) {
                    messageId = R.string.server_password_reset;
                }
                else if(t instanceof LimitExceededException) {
                    messageId = R.string.server_limit_exceeded;
                }
                else if(t instanceof CodeMismatchException) {
                    messageId = R.string.password_error_wrong_password;
                }

                else {
                    messageId = R.string.server_error_other;
                    titleId = R.string.server_error_title;
                    requestCode = REQUEST_CODE_FORCED_LOGOUT_CONFIRM;
                }

                showErrorDialog(titleId, messageId, requestCode);
            }
        } else if (t instanceof AmazonClientException) {
            // An UnknownHostException as the cause means the host name could not be resolved. That
            // is reported as a connection error. Other client-side failures get the generic titled
            // error.
            if(t.getCause() instanceof UnknownHostException) {
                showErrorDialog(0, R.string.server_error_connect, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
            } else {
                showErrorDialog(R.string.server_error_title, R.string.server_error_other, REQUEST_CODE_FORCED_LOGOUT_CONFIRM);
            }
        } else {
            showErrorDialog(R.string.server_error_title, R.string.server_error_other, REQUEST_CODE_FORCED_LOGOUT_CONFIRM);
        }
    }

    /**
     * アラートダイアログを開く
     *
     * @param titleResId        タイトル文字列リソースID
     * @param messageResId      メッセージリソースID
     * @param requestCode       リクエストコード
     */
    protected void showErrorDialog(final int titleResId, final int messageResId, final int requestCode) {
        // The final false argument is passed on to DialogUtil for every error dialog opened
        // through this class.
        mDialogHelper.showErrorDialog(titleResId, messageResId, requestCode, false);
    }

    /**
     * アラートダイアログを開く
     *
     * @param titleResId        タイトル文字列リソースID
     * @param message           Message文字列
     * @param requestCode       リクエストコード
     */
    protected void showErrorDialog(final int titleResId, final String message, final int requestCode) {
        mDialogHelper.showErrorDialog(titleResId, message, requestCode, false);
    }

    /**
     * 確認ダイアログを開く
     *
     * @param titleResId   タイトル文字列リソースID
     * @param messageResId メッセージ文字列リソースID
     * @param requestCode  リクエストコード
     */
    protected void showConfirmationDialog(final int titleResId, final int messageResId, final int requestCode) {
        mDialogHelper.showConfirmationDialog(titleResId, messageResId, requestCode);
    }

    /**
     * ダイアログの選択ボタンが押された際に呼ばれる。
     *
     * @param dialog ボタンが押されたダイアログ
     * @param parentRequestCode ユーザー指定のリクエストコードの値。このボタンが押されたことを判定するのに使う。
     * @param which 押されたボタンを示す値。
     */
    @Override
    public void onAlertDialogSucceeded(final BaseDialogFragment dialog, final int parentRequestCode, final int which) {
        // 権限エラー（401エラー）と強制ログアウトに関しては、同じ挙動にするのでまとめる
        if ((parentRequestCode == REQUEST_CODE_NG_AUTHORITY || parentRequestCode == REQUEST_CODE_FORCED_LOGOUT)
                && which == DialogInterface.BUTTON_POSITIVE) {
            // The cache is cleared before signOut and before the task is replaced, so the login
            // screen starts with no leftover account or device data. finish() also closes this
            // activity, even though CLEAR_TASK already removes the old task.
            CacheManager.getInstance().clearAllData();
            AccountWrapper.getInstance().signOut();
            transitToActivityWithClearTask(LoginActivity.class, null);
            finish();
        }
    }

    /**
     * ダイアログの選択がキャンセルされた際に呼ばれる。
     *
     * @param dialog ボタンが押されたダイアログ
     * @param parentRequestCode ユーザー指定のリクエストコードの値。このボタンが押されたことを判定するのに使う。
     */
    @Override
    public void onAlertDialogCancelled(final BaseDialogFragment dialog, final int parentRequestCode) {

    }

    /**
     * No action is needed here: dismissal carries no choice, and only a positive button press on
     * codes 2000 or 2002 triggers logout.
     */
    @Override
    public void onDismiss(final BaseDialogFragment dialog) {

    }

    /**
     * Toolbarの初期化を行う.
     *
     * @param layoutResId 表示するレイアウト
     */
    private void initToolbar(int layoutResId) {
        // R.id.toolbar and R.id.container must exist in both base layouts used by setContentView,
        // or the cast or inflate will fail.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // The title is hidden until setToolbarTitle turns it on, so the activity label does
            // not flash in the toolbar.
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.container);
        // Clearing the container first means that a second setContentView call replaces the
        // earlier screen layout instead of stacking a second copy under it.
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        // Passing the container as the root attaches the inflated views to it immediately and
        // applies its layout parameters.
        LayoutInflater.from(this).inflate(layoutResId, viewGroup);
    }

    /**
     * ステータスバーの高さを取得する.
     */
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;
        // The system dimension status_bar_height is looked up by name in the android package.
        // getIdentifier returns 0 when it is not found, and the method then returns 0 pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * アプリケーションの共通Toolbarを表示するかを取得する.
     *
     * @return true:表示する/false:表示しない
     */
    protected boolean isToolbar() {
        // Subclasses return false to drop the common toolbar. Their getToolbarBackground then
        // decides between a bare layout (-1) and the colored base.
        return true;
    }

    /**
     * 各Activity内のActionBarのBackground色を取得する.
     *
     * @return Backgroundの色
     */
    protected int getToolbarBackground() {
        // -1 means no custom background. It is only read when isToolbar returns false.
        return -1;
    }

    protected void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        // resolveActivity returns null when nothing can handle the URL. The chooser is opened on
        // the passed context and given an empty title.
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(browserIntent, EMPTY));
        } else {
            Logger.e("browser is not found");
        }
    }

    /**
     * 　任意のコンテンツ情報をTalkBackにて読み上げる
     *
     * @param resId 読み上げ対象のコンテンツテキスト
     */
    protected void readAnyContentWithTalkBack(int resId) {
        AccessibilityManager accessManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Announcements are only sent while an accessibility service such as TalkBack is running.
        // Otherwise the call returns without building an event.
        if (accessManager == null || !accessManager.isEnabled()) {
            return;
        }

        AccessibilityEvent event = AccessibilityEvent.obtain();
        // TYPE_ANNOUNCEMENT asks the screen reader to speak the attached text without moving
        // focus. The text comes from the string resource resId.
        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(getResources().getString(resId));

        accessManager.sendAccessibilityEvent(event);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. That case counts as
        // offline, as does a network that exists but is not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Notifications are ignored while signed out, so no protected screen opens without a
        // session.
        if (!AccountWrapper.getInstance().isSignedIn()) {
            Logger.d("[notification] Not logged in");
            return;
        }
        if(!isValidNotification(intent)) {
            return;
        }

        // The simple class name of the current screen is compared with the target screen. When
        // they match, the method returns, so the screen that is already showing is not relaunched
        // over itself.
        String className = this.getClass().getSimpleName();
        Bundle b = intent.getExtras();
        // それぞれのプッシュ処理に分岐
        String messageType = b.getString("messageType");
        if(isVoiceNotification(messageType)) {
            // 対象機器の音声一覧を表示する
            if (className.equalsIgnoreCase("MainActivity")) {
                return;
            }
            String userId = b.getString("userId");
            String deviceId = b.getString("deviceId");
            // Voice notifications go to MainActivity only when the user id matches the cached
            // account and the device id is in the cached device list. Any mismatch shows an error
            // dialog instead.
            if (checkNotificationInfo(userId, deviceId, true)) {
                transitToActivity(MainActivity.class, b);
            }
        } else if(messageType.equalsIgnoreCase("ANNOUNCEMENT")) {
            // お知らせ通知
            if (className.equalsIgnoreCase("SettingAnnouncementActivity")) {
                return;
            }
            // messageType is removed before forwarding. If SettingAnnouncementActivity handles the
            // new intent through this same onNewIntent, isValidNotification then rejects the
            // bundle and it is not routed again.
            b.remove("messageType");
            transitToActivity(SettingAnnouncementActivity.class, b);
        }else {
            // その他の通知
            if (className.equalsIgnoreCase("MainActivity")) {
                return;
            }
            // Any other message type, including one that matches none of the known names, goes to
            // MainActivity with the full bundle.
            transitToActivity(MainActivity.class, b);
        }
    }

    protected boolean checkNotificationInfo(String userId, String deviceId, boolean needShowErrorDialog) {
        // Both ids must be non-empty strings of digits before they are parsed. Example: userId
        // "12" and deviceId "34" pass here. The check then requires the cached account to have
        // user id 12 and the cached device list to contain device 34.
        if(TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            Logger.e("[notification] UserId is invalid");
            return false;
        }
        if(TextUtils.isEmpty(deviceId) || !TextUtils.isDigitsOnly(deviceId)) {
            Logger.e("[notification] DeviceId is invalid");
            return false;
        }
        CacheManager manager = CacheManager.getInstance();

        AccountData account = manager.getAccountData();
        // With no cached account, the result is reported as the same user-mismatch error, because
        // the notification cannot be matched to a signed-in user.
        if(account == null){
            Logger.e("[notification] Local cache(account) does not exist");
            if(needShowErrorDialog){
                int messageId = R.string.notification_error_user_mismatch;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
            }
            return false;
        }
        int notificationUserId = Integer.parseInt(userId);
        int notificationDeviceId = Integer.parseInt(deviceId);
        if(account.getUserId() != notificationUserId) {
            Logger.e("[notification] UserId not match");
            if(needShowErrorDialog) {
                int messageId = R.string.notification_error_user_mismatch;
                showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
            }
            return false;
        }

        // A null device list or a list without the device both fall through to the
        // device-not-found path below. Only a match returns true.
        List<DeviceUserData> deviceUserList = manager.getDeviceUserList();
        boolean isDeviceZero = true;
        if(deviceUserList != null){
            for(DeviceUserData device : deviceUserList) {
                if(device.getDeviceId() == notificationDeviceId) {
                    isDeviceZero = false;
                    break;
                }
            }

            if(!isDeviceZero){
                return true;
            }
        }
        Logger.e("[notification] Device not found");
        // needShowErrorDialog is false on the onCreate path, where the dialog helper has not yet
        // been created and this activity is finishing.
        if(needShowErrorDialog) {
            int messageId = R.string.notification_error_device_not_found;
            showErrorDialog(0, messageId, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
        }
        return false;
    }

    protected boolean isValidNotification(Intent intent) {
        if(intent == null){
            return false;
        }
        Bundle b = intent.getExtras();
        if(b == null){
            return false;
        }
        // Only intents whose extras contain a messageType key count as notifications. The presence
        // of the key is checked, not its value.
        return intent.getExtras().containsKey("messageType");
    }

    protected boolean isVoiceNotification(String messageType) {
        // The comparison ignores case, so "registered_voice" matches as well as the upper-case
        // form.
        return messageType.equalsIgnoreCase("REGISTERED_VOICE")
                || messageType.equalsIgnoreCase("LISTENED_VOICE")
                || messageType.equalsIgnoreCase("DELETED_VOICE");
    }

    private void doNotificationClickEvent() {
        Intent intent = getIntent();
        if(!isValidNotification(intent)){
            return;
        }

        final Bundle bundle = intent.getExtras();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // This counts the activities in the app's first task. A count above one means the app was
        // already running when the notification was tapped, so this instance is only a relay and
        // finishes.
        int activityCount = am.getAppTasks().get(0).getTaskInfo().numActivities;
        if (activityCount > 1) {
            // When the process has lost its AWS client state, the bundle is stored in the cache
            // and this activity closes without routing, so the notification is not routed now.
            if(isNeedRestartApp()) {
                Logger.d("[notification] The app will restart, save push data.");
                CacheManager.getInstance().setTappedPushMessage(bundle);
                finish();
                return;
            }

            Logger.d("[notification] The app is running");
            finish();
            // The task's top activity is read after finish() is requested. The activity that was
            // showing before the tap is the one expected to be targeted.
            ComponentName component = am.getAppTasks().get(0).getTaskInfo().topActivity;
            Logger.d("[notification] The top component name:" + component.getClassName());
            // A class name starting with the app's package is treated as an in-app screen. The
            // bundle is sent to it with CLEAR_TOP and SINGLE_TOP, so its onNewIntent does the
            // routing.
            if (component.getClassName().startsWith(PACKAGE_NAME)) {
                Logger.d("[notification] The top component is a child class of BaseActivity");
                // 最前面のアプリ内Activityへ通知データを渡す
                transitToActivity(component, bundle);
            } else {
                Logger.d("[notification] The top component is not a child class of BaseActivity");
                // それぞれのプッシュ処理に分岐
                String messageType = bundle.getString("messageType");
                if(isVoiceNotification(messageType)) {
                    // 対象機器の音声一覧を表示する
                    String userId = bundle.getString("userId");
                    String deviceId = bundle.getString("deviceId");
                    // Unlike onNewIntent, there is no signed-in check on this path. The
                    // cached-account comparison in checkNotificationInfo is the only user check,
                    // and it runs without dialogs.
                    if (checkNotificationInfo(userId, deviceId, false)) {
                        transitToActivity(MainActivity.class, bundle);
                    }
                } else if(messageType.equalsIgnoreCase("ANNOUNCEMENT")) {
                    // お知らせ通知
                    bundle.remove("messageType");
                    transitToActivity(SettingAnnouncementActivity.class, bundle);
                }else {
                    // メイン画面を表示する
                    transitToActivity(MainActivity.class, bundle);
                }
            }
        } else {
            // With only this activity in the task, the tap started the app from scratch. The
            // bundle is stored in the cache, and this activity keeps starting normally.
            Logger.d("[notification] The app has not started, save push data.");
            CacheManager.getInstance().setTappedPushMessage(bundle);
        }
    }

    /**
     * 再生成時、バックスタックがあれば全てを削除する
     */
    private void clearBackStack(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            // Popping by the id of the first entry, inclusive, removes that entry and every entry
            // above it, which empties the whole back stack. executePendingTransactions then
            // applies the pop before onCreate continues.
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(0);
            if (backStackEntry == null) {
                return;
            }
            getSupportFragmentManager().popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().executePendingTransactions();
        }

    }

    private void setDisplayCommonSettings() {
    }

    /**
     * 現在の状態がアプリケーション再起動を必要とするかを判定する.<br>
     * アプリケーションプロセスが死亡した際に、各Activity内でインスタンス化した領域が初期化されるためアプリケーションの再起動を行う.
     *
     * @return 再起動必要:true/再起動不要:false
     */
    private boolean isNeedRestartApp() {
        try {
            // The call result is ignored. Only a NullPointerException from AWSMobileClient, taken
            // here to mean that its state was released, makes the method return true. Any other
            // exception propagates to the caller.
            AWSMobileClient.getInstance().isSignedIn();
            return false;
        }catch (NullPointerException e) {
            Logger.e("variable has released, have to restart the app.");
            return true;
        }
    }
}
