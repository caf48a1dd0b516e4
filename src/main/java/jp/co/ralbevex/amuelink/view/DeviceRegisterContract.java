package jp.co.ralbevex.amuelink.view;

import android.location.Location;

import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * デバイス登録のcontract
 */
public interface DeviceRegisterContract {

    /**
     * registerDevice takes a platform Location. DirectDeviceRegisterContract passes latitude and
     * longitude as separate doubles instead.
     */
    interface Presenter extends IPresenter {

        /**
         * アカウント情報を取得します。
         */
        void requestAccountInfo();

        /**
         * デバイスの登録
         *
         * @param deviceName     デバイス名
         * @param deviceIconId   アイコン識別子
         * @param deviceSerialNo シリアルNO.
         * @param newLocation    緯度経度
         * @param deviceConfigData   ユーザーが入力したデバイス設定値
         */
        void registerDevice(String deviceName, String deviceIconId, String deviceSerialNo,
                            Location newLocation, DeviceConfigData deviceConfigData);

        /**
         * デバイスリファレンスを取得します。
         *
         * @param serialNo シリアルNO
         */
        void fetchDeviceReference(String serialNo);

    }

    /**
     * onDeviceReferenceFinished passes four defaults as plain ints in this order: report,
     * positioning, alert, acceleration. Because they share one type, the compiler will not catch
     * swapped arguments.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 位置情報が取得出来た時に呼び出されます。
         *
         * @param location 緯度経度
         */
        void onLocationSuccess(Location location);

        /**
         * 登録成功時に呼び出されます。
         */
        void onRegisterSuccess();

        /**
         * デバイスリファレンスの取得完了時に呼び出されます。
         * @param reportInterval default報告時間間隔
         * @param positioningInterval default測位周期
         * @param alertInterval default警告時間閾値
         * @param accelerationThreshold default加速度閾値
         */
        void onDeviceReferenceFinished(int reportInterval, int positioningInterval, int alertInterval, int accelerationThreshold);
    }
}
