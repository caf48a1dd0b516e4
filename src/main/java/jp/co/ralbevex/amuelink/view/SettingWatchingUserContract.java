/*
 * The presenter lists viewing users, adds one by email and deletes one by user ID. The view gets
 * the list and a success notice for each add and delete.
 */
package jp.co.ralbevex.amuelink.view;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

public interface SettingWatchingUserContract {

    interface Presenter extends IPresenter {

        /**
         * 閲覧ユーザーの一覧を取得します。
         */
        void requestWatchingUserList();

        /**
         * ユーザーを登録します。
         *
         * @param email ID(email)
         */
        void registerWatchingUser(String email);

        /**
         * ユーザーを削除します。
         *
         * @param userId ユーザーID
         */
        void deleteWatchingUser(int userId);

    }

    /**
     * The boolean passed to onRegisterSuccess is true when the added user is already under another
     * account, so the view can handle that case apart.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 閲覧ユーザーが取得された時に呼び出されます
         *
         * @param result アカウントデータ
         */
        void onLoadWatchingUser(List<AccountData> result);

        /**
         * ユーザーを登録した時に呼び出されます。
         * @param exist 他のアカウントの配下に入っている
         */
        void onRegisterSuccess(boolean exist);

        /**
         * ユーザー削除成功
         */
        void onDeleteSuccess();
    }
}
