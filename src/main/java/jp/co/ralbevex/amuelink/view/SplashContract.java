/*
 * The presenter checks user state and fetches the account and owned devices. The view then moves
 * to terms, login, device registration or the main screen.
 */
package jp.co.ralbevex.amuelink.view;

import android.os.Bundle;

import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * スプラッシュのcontract
 */
public interface SplashContract {

    interface Presenter extends IPresenter {

        /**
         * ユーザーの所有デバイスを取得します。
         */
        void requestDeviceUser();

        /**
         * ユーザーステータスチェック
         */
        void checkUserState();

        /**
         * アカウントを取得します。
         */
        void requestAccountInfo();

    }

    enum NextPage {

        //利用規約
        TERMS,
        //ログイン画面
        LOGIN,
        //デバイス登録画面
        DEVICE_REGISTER,
        //メイン画面
        MAIN

    }

    /**
     * A Bundle travels with the target page so the next screen gets its data with the transition.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 画面遷移します。
         *
         * @param nextPage 次に遷移するページ
         * @param bundle 引き渡されるデータ
         */
        void onNextPage(SplashContract.NextPage nextPage, Bundle bundle);

    }
}
