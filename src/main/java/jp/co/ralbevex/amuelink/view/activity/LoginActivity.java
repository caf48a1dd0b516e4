/*
 * Hosts login and password reissue. LoginFragment is shown first and the presenter is started
 * straight away. The fragments report user actions (login, forgotten password, confirmation code
 * and new password) through the listener methods, which pass them to the presenter. The presenter
 * answers through onNextPage and onTransTologinReissueConfirm. forgotPassword stores the login id
 * so the confirm screen can be built with it later. Back and a successful password change both
 * clear the whole back stack, returning the user to the login fragment.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.presenter.LoginPresenter;
import jp.co.ralbevex.amuelink.view.LoginContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.LoginFragment;
import jp.co.ralbevex.amuelink.view.fragment.LoginReissueConfirmFragment;
import jp.co.ralbevex.amuelink.view.fragment.LoginReissueFragment;

public class LoginActivity extends BaseActivity implements LoginContract.View,
        LoginReissueFragment.OnLoginReissueListener,
        LoginFragment.OnLoginListener,
        LoginReissueConfirmFragment.OnLoginReissueListener {

    private LoginPresenter mPresenter;

    private static final int DIALOG_REQUEST_CODE_PWD_CHANGE_SUCCESS_CONFIRM = 100;
    
    private String mLoginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and keeps the window off non-secure displays while
        // passwords are typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        showFragment(R.id.container, LoginFragment.newInstance(), false);
        mPresenter = new LoginPresenter(this, this);
        mPresenter.start();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every entry. Back therefore goes
        // straight to the login fragment from any reissue step, not one screen at a time.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // バックスタックをすべて取り除く
            getSupportFragmentManager().popBackStack(null, 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onError(Exception exception) {
        handleError(exception);
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
        handleServerError(errorCode, errorMessage);
    }

    @Override
    public <T> void onServerSuccess(T object) {
    }

    @Override
    public void transitToLoginReissue() {
        showFragment(R.id.container, LoginReissueFragment.newInstance(), true);
    }

    @Override
    public void transitToAccountRegister() {
        transitToActivity(AccountRegisterActivity.class, null);
    }

    @Override
    public void onLogin(String username, String password) {
        mPresenter.login(username, password);
    }

    @Override
    public void onNextPage(LoginContract.NextPage nextPage) {
        // MAIN, DEVICE_REGISTER and APP_TUTORIAL each start their screen and close login.
        // LOGIN_MAIN keeps login open and shows a success dialog, whose OK clears the reissue
        // screens in onAlertDialogSucceeded.
        switch (nextPage) {
            case MAIN:
                transitToActivity(MainActivity.class, null);
                finish();
                break;
            case DEVICE_REGISTER:
                transitToActivity(DeviceRegisterActivity.class, null);
                finish();
                break;
            case APP_TUTORIAL:
                transitToActivity(AppTutorialActivity.class, null);
                finish();
                break;
            case LOGIN_MAIN:
                mDialogHelper.showErrorDialog(0,
                        R.string.login_reissue_register_register_success,
                        DIALOG_REQUEST_CODE_PWD_CHANGE_SUCCESS_CONFIRM, false);
            default:
                break;
        }
    }

    @Override
    public void onTransTologinReissueConfirm() {
        // mLoginId is whatever forgotPassword last stored; it stays null if this runs before any
        // forgotPassword call.
        showFragment(R.id.container, LoginReissueConfirmFragment.newInstance(mLoginId), true);
    }

    @Override
    public void backToLogin() {
        // Does nothing when the stack is already empty; otherwise it clears all entries, the same
        // way back does.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, 1);
        }
    }

    @Override
    public void forgotPassword(String username) {
        // Stored before the request so onTransTologinReissueConfirm can hand the same id to the
        // confirm screen.
        mLoginId = username;
        mPresenter.forgotPassword(username);
    }

    @Override
    public void confirmForgotPassword(String confirmationCode, String newPassword) {
        mPresenter.confirmForgotPassword(confirmationCode, newPassword);
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        if (requestCode == DIALOG_REQUEST_CODE_PWD_CHANGE_SUCCESS_CONFIRM && resultCode == Activity.RESULT_OK) {
            // Clears every back-stack entry after the success dialog, leaving the login fragment
            // for the new password.
            getSupportFragmentManager().popBackStack(null, 1);
        }
    }
}
