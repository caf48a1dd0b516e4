/*
 * The presenter loads the notifications of one device, picked by its server record ID. The view
 * receives both a device list and that device's notifications.
 */
package jp.co.ralbevex.amuelink.view;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.DeviceNotificationData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * 履歴一覧画面のcontract
 */
public interface NotificationHistoryContract {

    /**
     * This request method shares its name with the view callback that delivers its result; the two
     * differ only in parameter type.
     */
    interface Presenter extends IPresenter {

        /**
         * デバイス通知を取得します。
         *
         * @param deviceId デバイスID（サーバー側のレコードIDです）
         */
        void onLoadDeviceNotificationList(int deviceId);

    }

    /**
     * Notifications arrive as an ArrayList, while device data comes as a List.
     */
    interface View extends BaseView<Presenter> {

        /**
         * デバイス情報リストが取得された時に呼び出されます。
         * @param result リストアイテム
         */
        void onLoadDeviceUserData(List<DeviceUserData> result);

        /**
         * デバイス通知のリストアイテムを受け取ります。
         *
         * @param result リストアイテム
         */
        void onLoadDeviceNotificationList(ArrayList<DeviceNotificationData> result);

    }
}
