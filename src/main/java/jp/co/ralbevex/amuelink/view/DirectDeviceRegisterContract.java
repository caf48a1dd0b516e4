package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.PaymentConfirmationData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * Registers a device with or without payment. The first device goes through
 * registerFirstDirectDevice with a card token; later devices go through register2ndDirectDevice
 * without one.
 */
public interface DirectDeviceRegisterContract {

    /**
     * Only registerFirstDirectDevice takes a tokenId, so the caller must choose the method by
     * whether this is the first device. Location is passed as separate latitude and longitude
     * doubles in both methods.
     */
    interface Presenter extends IPresenter {

        /**
         * デバイスリファレンスを取得します。
         *
         * @param serialNo シリアルNO
         */
        void fetchDeviceReference(String serialNo);

        /**
         * 決済情報取得
         */
        void fetchPaymentInfo();

        /**
         * 1台目のデバイス登録（決済あり）
         *
         * @param deviceName     デバイス名
         * @param deviceIconId   アイコン識別子
         * @param deviceSerialNo シリアルNO.
         * @param tokenId        カードトークンID
         * @param latitude       　登録位置緯度
         * @param longitude 　　　登録位置経度
         * @param deviceConfigData   ユーザーが入力したデバイス設定値
         */
        void registerFirstDirectDevice(String deviceName, String deviceIconId, String deviceSerialNo, String tokenId,
                            double latitude, double longitude, DeviceConfigData deviceConfigData);

        /**
         * 2台目以降のデバイス登録（決済なし）
         *
         * @param deviceName     デバイス名
         * @param deviceIconId   アイコン識別子
         * @param deviceSerialNo シリアルNO.
         * @param latitude       　登録位置緯度
         * @param longitude 　　　登録位置経度
         * @param deviceConfigData   ユーザーが入力したデバイス設定値
         */
        void register2ndDirectDevice(String deviceName, String deviceIconId, String deviceSerialNo,
                                   double latitude, double longitude, DeviceConfigData deviceConfigData);

    }

    /**
     * The four int defaults follow the same order as in DeviceRegisterContract: report,
     * positioning, alert, acceleration. Keep callers and implementations in that order.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 決済情報取得
         *
         * @param paymentData デバイス支払い情報
         */
        void onFetchPaymentInfoCompleted(PaymentConfirmationData paymentData);

        /**
         * デバイスリファレンスの取得完了時に呼び出されます。
         *
         * @param reportInterval       default報告時間間隔
         * @param positioningInterval  default測位周期
         * @param alertInterval        default警告時間閾値
         * @param accelerationThreshold default加速度閾値
         */
        void onDeviceReferenceFinished(int reportInterval, int positioningInterval, int alertInterval,
                                       int accelerationThreshold);

        /**
         * デバイス登録成功の時に呼び出されます。
         */
        void onDeviceRegisterCompleted();

    }
}
