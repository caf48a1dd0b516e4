package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

public interface SettingDeviceInfoContract {

    /**
     * Tells updateDeviceConfigInfo which section changed. Device deletion and firmware update also
     * have their own presenter methods.
     */
    enum Action {
        MODIFY_NAME, //名称の変更
        MODIFY_ICON, //デバイスアイコンの変更
        MODIFY_SENSOR_FREQUENCY, //落下検知の精度変更
        MODIFY_GPS_ACCURACY, //GPS精度
        MODIFY_ENABLE_CELL_ID, //セルIDの有効化
        MODIFY_DEEP_SLEEP, //ディープスリープ
        DELETE_DEVICE, //デバイスの削除
        FIRMWARE_UPDATE // ファームウェア更新
    }

    interface Presenter extends IPresenter {

        /**
         * デバイス設定情報をリクエストします
         *
         * @param deviceId デバイスID（サーバー側のレコードIDです）
         */
        void requestDeviceConfigInfo(int deviceId);

        /**
         * デバイス設定情報の更新
         *
         * @param action セクション（SettingDeviceInfoContract.Actionより）
         * @param deviceId デバイスID（サーバー側のレコードIDです）
         * @param deviceConfigData DTO
         */
        void updateDeviceConfigInfo(SettingDeviceInfoContract.Action action, int deviceId, DeviceConfigData deviceConfigData);

        /**
         * デバイス削除
         *
         * @param deviceId デバイスID（サーバー側のレコードIDです）
         */
        void deleteDevice(int deviceId);

        /**
         * デバイスファームウェアを更新します。
         *
         * @param deviceId デバイスID（サーバー側のレコードIDです）
         */
        void updateDeviceFirmware(int deviceId);

    }

    /**
     * Adds no methods, so results reach the view only through the BaseView and IView callbacks.
     */
    interface View extends BaseView<SettingDeviceInfoContract.Presenter> {

    }
}
