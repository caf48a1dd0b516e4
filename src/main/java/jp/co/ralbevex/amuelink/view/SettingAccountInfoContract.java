/*
 * The presenter handles renaming, icon change, password change, logout, leaving an owner's group
 * and account deletion. The view shows password errors and the reason a deletion was refused.
 */
package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.presenter.IPresenter;

public interface SettingAccountInfoContract {

    /**
     * Each action lines up with one presenter method, for example MODIFY_NAME with
     * updateAccountName, LEAVE_GROUP with deleteAccountFromOwnerGroup and DELETE_USER with
     * deleteUser.
     */
    enum Action {
        MODIFY_NAME, //名前の変更
        MODIFY_ICON, //アカウントアイコンの変更
        MODIFY_PASSWORD, //パスワードの変更
        LEAVE_GROUP, //被見守り側で使用する（オーナーとの関係性を切り離す）
        LOGOUT, //ログアウト
        DELETE_USER, //ユーザーの削除
    }

    /**
     * 退会時のエラー種別
     */
    enum DeleteUserError {
        /**
         * These values are passed to View.showDeleteUserError, and each names one kind of refusal
         * of account deletion.
         */
        WATCHER_EXIST,
        DEVICE_EXIST,
        UNPAID
    }

    interface Presenter extends IPresenter {

        /**
         * アカウント情報を取得します。
         */
        void requestAccountInfo();

        /**
         * アカウント名称を更新します。
         */
        void updateAccountName(String accountName);

        /**
         * 表示用のアイコンIDを更新します。
         */
        void updateAccountIcon(String iconId);

        /**
         * ログアウト
         */
        void logout();

        /**
         * 被見守り側で使用する（オーナーとの関係性を切り離す）
         */
        void deleteAccountFromOwnerGroup();

        /**
         * パスワードの変更
         * @param oldPassword 旧パスワード
         * @param newPassword 新パスワード
         */
        void changeAccountPassword(String oldPassword, String newPassword);

        /**
         * ユーザーの削除
         */
        void deleteUser();

    }

    interface View extends BaseView<Presenter> {

        /**
         * パスワードのエラーを表示します。
         */
        void showPasswordError();

        /**
         * 退会時のエラーを表示します。
         * @param error エラー種別
         */
        void showDeleteUserError(DeleteUserError error);

    }
}
