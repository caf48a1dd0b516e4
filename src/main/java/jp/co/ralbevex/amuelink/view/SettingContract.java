/*
 * The presenter only requests account info, but the view can receive both account data and a
 * device list.
 */
package jp.co.ralbevex.amuelink.view;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * その他設定のcontract
 */
public interface SettingContract {

    interface SettingPresenter extends IPresenter {

        /**
         * アカウント情報を取得します。
         */
        void requestAccountInfo();
    }

    /**
     * No presenter method in this contract asks for the device list that onLoadDeviceUserData
     * receives.
     */
    interface View extends BaseView<SettingPresenter> {

        /**
         * アカウント情報を取得した時に呼び出されます
         *
         * @param result アカウントデータ
         */
        void onLoadAccountData(AccountData result);

        /**
         * デバイス情報を取得した時に呼び出されます。
         *
         * @param result リスト形式でデータを受け取ります。
         */
        void onLoadDeviceUserData(List<DeviceUserData> result);
    }
}
