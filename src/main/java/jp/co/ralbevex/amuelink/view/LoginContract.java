package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * ログイン画面のcontract
 */
public interface LoginContract {

    /**
     * forgotPassword starts a reissue. confirmForgotPassword then sets the new password using the
     * confirmation code; the View moves between the two steps via onTransTologinReissueConfirm.
     */
    interface Presenter extends IPresenter {

        /**
         * ログイン実行
         *
         * @param email    ログインEメール
         * @param password ログインパスワード
         */
        void login(String email, String password);

        /**
         * UUID設置またはサーバーと合わない場合の処理
         */
        void registerUuid();

        /**
         * アカウントを取得します。
         */
        void fetchAccountInfo();

        /**
         * パスワード再発行をリクエストします。
         *
         * @param email ID（E-Mail）
         */
        void forgotPassword(String email);

        /**
         * パスワード再発行（新しいパスワード変更を実行）
         * @param exchangeCode 確認コード
         * @param password 新しいパスワード
         */
        void confirmForgotPassword(String exchangeCode, String password);
    }

    /**
     * Every onNextPage implementation switches over these values, so a new constant needs handling
     * there.
     */
    enum NextPage {

        //メイン画面
        MAIN,
        //アプリチュートリアル
        APP_TUTORIAL,
        //デバイス登録画面
        DEVICE_REGISTER,
        //ログイン画面
        LOGIN_MAIN
    }

    interface View extends BaseView<Presenter> {

        /**
         * 画面遷移処理をします。
         *
         * @param nextPage 遷移画面の種類
         */
        void onNextPage(NextPage nextPage);

        /**
         * パスワード再設定画面に遷移します。
         */
        void onTransTologinReissueConfirm();
    }
}
