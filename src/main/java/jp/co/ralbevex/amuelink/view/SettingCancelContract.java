package jp.co.ralbevex.amuelink.view;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.DirectDeviceUserData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * 解約画面のcontract
 */
public interface SettingCancelContract {

    /**
     * deviceId is the server-side record ID. Both cancel requests carry a free-text reason.
     */
    interface Presenter extends IPresenter {

        /**
         * デバイス一覧を取得します。
         */
        void fetchDirectDeviceList();

        /**
         * サービス支払い状況取得
         */
        void fetchPaymentStatus();

        /**
         * DD支払い状況取得
         *
         * @param deviceId デバイスID（サーバー側のレコードIDです）
         */
        void fetchDevicePaymentStatus(int deviceId);

        /**
         * サービス解約リクエスト
         *
         * @param reason 理由
         */
        void cancelContractService(String reason);

        /**
         * デバイス解約リクエスト
         *
         * @param deviceId デバイスID（サーバー側のレコードIDです）
         * @param reason   理由
         */
        void cancelContractDevice(int deviceId, String reason);

    }

    /**
     * The two status codes use different scales, with 0 meaning paid in both. The service-wide
     * status runs 0 to 2, and the per-device status runs 0 to 3.
     */
    interface View extends BaseView<Presenter> {
        /**
         * デバイスが取得した後で呼び出されます。
         *
         * @param result DirectDeviceUserData配列
         */
        void onLoadDeviceList(List<DirectDeviceUserData> result);

        /**
         * サービス支払い状況取得完了
         *
         * @param paymentStatus 0:全デバイス支払い済み、 1:未決済DDデバイスあり、 2:未決済MDデバイスあり
         */
        void onFetchPaymentStatusCompleted(int paymentStatus);

        /**
         * DD支払い状況取得完了
         *
         * @param paymentStatus 0:支払い済み、 1:未決済（支払い状況確認中）、 2:未決済（発行手続き中）、 3:未決済
         */
        void onFetchDevicePaymentStatusCompleted(int paymentStatus);

        /**
         * サービス解約完了
         */
        void onCancelContractServiceCompleted();

        /**
         * デバイス解約完了
         */
        void onCancelContractDeviceCompleted();
    }
}
