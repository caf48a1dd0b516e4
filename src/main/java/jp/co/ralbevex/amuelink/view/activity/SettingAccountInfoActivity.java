/*
 * Account settings screen. The account info fragment is the root page, and the password change or
 * QR code fragments are pushed onto the back stack above it. Account changes are passed on to
 * SettingAccountInfoPresenter. The presenter reports back through onServerSuccess with either
 * AccountData, which goes to the info fragment, or an Action that decides where to navigate.
 * doBack handles every back navigation: with stacked fragments it returns to the root page,
 * otherwise it cancels requests, clears the default shared preferences and finishes.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.presenter.SettingAccountInfoPresenter;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.SettingAccountInfoContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.QRCodeDisplayFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingAccountInfoFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingAccountPswFragment;

public class SettingAccountInfoActivity extends BaseActivity implements SettingAccountInfoContract.View,
        SettingAccountInfoFragment.OnAccountSettingListener, SettingAccountPswFragment.OnSettingAccountPswListener {

    /**
     * Set when doBack could not pop because the fragment manager had already saved its state.
     * onStart then performs the pop and resets the flag.
     */
    private boolean popBackStackNeeded;
    private SettingAccountInfoPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manager_settings);
        setToolbarTitle(R.string.setting_user_info_title);
        setNavigationIcon(R.drawable.ic_back);
        showFragment(R.id.container, SettingAccountInfoFragment.newInstance(), false);
        mPresenter = new SettingAccountInfoPresenter(this, this);
    }

    @Override
    protected void onNavigationClick() {
        doBack();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Completes a back navigation that doBack deferred. The title is restored here as well,
        // because doBack returned before setting it.
        if (popBackStackNeeded) {
            popBackStackNeeded = false;
            setToolbarTitle(R.string.setting_user_info_title);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void setPresenter(SettingAccountInfoContract.Presenter presenter) {
        presenter.start();
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public <T> void onServerSuccess(T result) {
        // AccountData refreshes the info fragment, while an Action reports which request finished
        // and so where to go next.
        if (result instanceof AccountData) {
            initLoadAccountInfo((AccountData) result);
        } else if (result instanceof SettingAccountInfoContract.Action) {
            SettingAccountInfoContract.Action action = (SettingAccountInfoContract.Action) result;
            switch (action) {
                // A finished password change returns to the account info page through the same
                // path as the back button.
                case MODIFY_PASSWORD:
                    doBack();
                    break;
                case LEAVE_GROUP:
                    transitToActivity(MainActivity.class, null);
                    finish();
                    break;
                // Logout and account deletion share a path: both open LoginActivity through
                // transitToActivityWithClearTask and close this screen.
                case LOGOUT:
                case DELETE_USER:
                    transitToActivityWithClearTask(LoginActivity.class, null);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        handleServerError(errorCode, errorMsg);
    }

    @Override
    public void transitToChangeAccountPsw() {
        // FLAG_SECURE blocks screenshots and screen recording while the password page is shown.
        // doBack clears it again on the way back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        showFragment(R.id.container, SettingAccountPswFragment.newInstance(), true);
        setToolbarTitle(R.string.setting_user_password_change_title);
    }

    @Override
    public void transitToAccountQRCode() {
        showFragment(R.id.container, QRCodeDisplayFragment.newInstance(), true);
        setToolbarTitle(R.string.setting_user_qrcode_title);
    }

    @Override
    public void changeUserName(String userName) {
        mPresenter.updateAccountName(userName);
    }

    @Override
    public void updateProfileImage(String imagePath) {
        mPresenter.updateAccountIcon(imagePath);
    }

    @Override
    public void deleteAccountFromOwnerGroup() {
        mPresenter.deleteAccountFromOwnerGroup();
    }

    @Override
    public void logout() {
        mPresenter.logout();
    }

    @Override
    public void deleteUser() {
        mPresenter.deleteUser();
    }

    @Override
    public void doBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the password and QR code pages are added to the back stack, so any entry means one
        // of them is on top.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Allow screenshots again
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // This is read before popping, because after the pop the container holds the root
            // fragment again.
            boolean isPswChangeFragment = fragmentManager.findFragmentById(R.id.container) instanceof SettingAccountPswFragment;
            // Popping after the state is saved throws IllegalStateException. The pop is therefore
            // recorded and carried out in onStart instead.
            if (fragmentManager.isStateSaved()) {
                Logger.d("FragmentManager's state has already been saved");
                popBackStackNeeded = true;
                return;
            }
            setToolbarTitle(R.string.setting_user_info_title);
            // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, returning straight to
            // the root page.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Only leaving the QR code page triggers a new account info request. Leaving the
            // password page keeps the data already shown.
            if (!isPswChangeFragment) {
                Logger.d("Return from the 2D code page, request account info again");
                mPresenter.requestAccountInfo();
            }
        } else {
            // At the root page, back cancels outstanding requests, removes every value in the
            // default shared preferences and closes the activity.
            mPresenter.interruptRequest();
            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().clear().apply();
            finish();
        }
    }

    @Override
    public void changeAccountPassword(String oldPsw, String newPsw) {
        mPresenter.changeAccountPassword(oldPsw, newPsw);
    }

    @Override
    public void showPasswordError() {
        // Every error dialog here uses the REQUEST_ERROR code, so onAlertDialogSucceeded can react
        // to its positive button.
        showErrorDialog(0, R.string.password_error_wrong_password, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
    }

    @Override
    public void showDeleteUserError(SettingAccountInfoContract.DeleteUserError error) {
        // Each DeleteUserError case has its own message; any other value shows no dialog.
        switch (error) {
            case WATCHER_EXIST:
                showErrorDialog(0, R.string.setting_user_info_error_watcher_exist, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            case DEVICE_EXIST:
                showErrorDialog(0, R.string.setting_user_info_error_device_exist, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
            case UNPAID:
                showErrorDialog(0, R.string.setting_user_info_error_unpaid, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
                break;
        }
    }

    /**
     * Data is handed over only while the info fragment is in the container. If another page is on
     * top, the result is dropped.
     */
    private void initLoadAccountInfo(AccountData accountData) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SettingAccountInfoFragment) {
            ((SettingAccountInfoFragment) fragment).onLoadInitData(accountData);
        }
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment alertDialogFragment, int mRequestCode, int mRequestCodeResult) {
        super.onAlertDialogSucceeded(alertDialogFragment, mRequestCode, mRequestCodeResult);
        // Acts only on the positive button of a REQUEST_ERROR dialog, and only while the info
        // fragment is showing. The fragment then receives null instead of AccountData.
        if (mRequestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal() &&
                mRequestCodeResult == Dialog.BUTTON_POSITIVE) {
            // after an error dialog, reload the account info fragment
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof SettingAccountInfoFragment) {
                ((SettingAccountInfoFragment) fragment).onLoadInitData(null);
            }
        }
    }
}
