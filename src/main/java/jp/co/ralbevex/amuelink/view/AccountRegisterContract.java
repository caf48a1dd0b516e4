/*
 * Pairs a presenter that registers an account from an email and password with a view told of
 * success. Failures reach the view through the error callbacks of BaseView and IView.
 */
package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * アカウント登録のcontract
 */
public interface AccountRegisterContract {

    interface Presenter extends IPresenter {

        /**
         * アカウント登録の実行
         * @param email Eメール（ログインID）
         * @param password パスワード
         */
        void registerAccount(String email, String password);

    }

    interface View extends BaseView<Presenter> {

        /**
         * 登録成功時に呼び出されます。
         */
        void onRegisterSuccess();

    }
}
