/*
 * Presenter for the account sign-up screen. It registers itself with its view when it is built and
 * takes the shared AccountWrapper instance. It forwards a phone number and password to sign-up and
 * reports only success or the error back to that view.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;

import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.view.AccountRegisterContract;

public class AccountRegisterPresenter extends BasePresenter implements AccountRegisterContract.Presenter {
    private Context mContext;
    private AccountRegisterContract.View mView;
    private AccountWrapper mAccountWrapper;

    public AccountRegisterPresenter(Context context, AccountRegisterContract.View accountRegisterView) {
        this.mContext = context;
        this.mView = accountRegisterView;
        // The view receives this presenter here, so it can call registerAccount right after
        // construction.
        this.mView.setPresenter(this);
        this.mAccountWrapper = AccountWrapper.getInstance();
    }

    @Override
    public void registerAccount(final String phoneNumber, final String password){
        // The call returns at once; the view learns the outcome later through one of the two
        // callback methods below.
        this.mAccountWrapper.signUp(this.mContext, phoneNumber, password, new Callback<SignUpResult>() {
            @Override
            public void onResult(SignUpResult signUpResult) {
                // The SignUpResult is not inspected: reaching onResult alone counts as success.
                mView.onRegisterSuccess();
            }

            @Override
            public void onError(Exception ex) {
                mView.onError(ex);
            }
        }, true);

    }

    @Override
    public void start() {

    }
}
