/*
 * Runs account sign-up as two fragments in one container. The entry form passes the mail address
 * and password to registerAccount, which forwards them to the presenter. The presenter's
 * onRegisterSuccess callback then replaces the form with the finish screen. From the finish screen
 * the user goes on to login, or doBack simply closes the activity.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;
import android.view.WindowManager;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.presenter.AccountRegisterPresenter;
import jp.co.ralbevex.amuelink.view.AccountRegisterContract;
import jp.co.ralbevex.amuelink.view.fragment.AccountRegisterFinishFragment;
import jp.co.ralbevex.amuelink.view.fragment.AccountRegisterFragment;

public class AccountRegisterActivity extends BaseActivity implements AccountRegisterContract.View, AccountRegisterFragment.OnAccountRegisterListener, AccountRegisterFinishFragment.OnAccountRegisterFinishListener {

    private AccountRegisterPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays while the
        // password is being entered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_account_register);

        showFragment(R.id.container, AccountRegisterFragment.newInstance(), false);
        mPresenter = new AccountRegisterPresenter(this, this);
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void setPresenter(AccountRegisterContract.Presenter presenter) {
        // Starts the presenter it receives rather than storing it; mPresenter is assigned
        // separately in onCreate.
        presenter.start();
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public <T> void onServerSuccess(T t) {

    }

    @Override
    public void onServerError(int errorCode, String str) {
        handleServerError(errorCode, str);
    }

    @Override
    public void onRegisterSuccess() {
       showFragment(R.id.container, AccountRegisterFinishFragment.newInstance(), false);
    }

    @Override
    public void doBack() {
        finish();
    }

    @Override
    public void registerAccount(String mailAddress, String password) {
        mPresenter.registerAccount(mailAddress, password);
    }

    @Override
    public void transitToLoginActivity() {
        transitToActivityWithClearTask(LoginActivity.class, null);
        // Finishing here as well means no sign-up screen is left behind the login activity.
        finish();
    }
}
