package jp.co.ralbevex.amuelink.view;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * ジオフェンス設定・スポット設定・アラート通知設定のcontract
 */
public interface SettingGeofenceContract {

    /**
     * Names the change being made. UPDATE_SPOT_FREQUENCY corresponds to updateSpotFrequency.
     */
    enum Action {
        DELETE_GEOFENCE,  // ジオフェンスの削除
        ADD_GEOFENCE,  // ジオフェンス追加
        UPDATE_SPOT_FREQUENCY,  // スポット周期修正
    }

    /**
     * In addGeofence, enable is an int while flag is a boolean, and range is in meters. Search
     * counts return through updateSearchCount and alert settings through
     * onLoadNotificationSetting.
     */
    interface Presenter extends IPresenter {

        /**
         * デバイス一覧を取得します。
         */
        void requestDeviceList();

        /**
         * サーバーからジオフェンス情報を取得します。
         *
         * @param deviceId デバイスID
         */
        void requestGeofenceList(int deviceId);

        /**
         * ジオフェンス情報を追加します。
         *
         * @param deviceId デバイスID
         * @param enable   ジオフェンス有効無効
         * @param name     名前
         * @param latLng   緯度経度
         * @param range    範囲（メートル）
         * @param flag     フラグ
         */
        void addGeofence(int deviceId, int enable, String name, LatLng latLng, int range, boolean flag);

        /**
         * サーバーからジオフェンス情報を削除します。
         *
         * @param geofenceId ジオフェンスID
         */
        void deleteGeofence(int geofenceId);

        /**
         * 探索データ数取得
         */
        void geofenceSearchCountGet();

        /**
         * 探索データ数更新
         */
        void geofenceSearchCountPost();

        /**
         * アラート設定情報取得
         */
        void userConfigPushGet();

        /**
         * アラート設定情報更新
         *
         * @param notificationSettingsData 設定内容
         */
        void pushUserPut(NotificationSettingsData notificationSettingsData);

        /**
         * スポット周期修正
         *
         * @param spotFrequencyDivide 周期
         */
        void updateSpotFrequency(int spotFrequencyDivide);

    }

    /**
     * onLoadDeviceList passes the selected device ID alongside the list. pushUserPut takes the
     * same NotificationSettingsData type that onLoadNotificationSetting delivers.
     */
    interface View extends BaseView<SettingGeofenceContract.Presenter> {

        /**
         * デバイスが取得した後で呼び出されます。
         *
         * @param result 　デバイス情報
         * @param selectedDeviceId 選択デバイスID
         */
        void onLoadDeviceList(List<DeviceUserData> result, int selectedDeviceId);

        /**
         * ジオフェンス情報の取得結果
         *
         * @param geofenceDataList 　ジオフェンス情報配列
         */
        void onLoadGeofenceList(List<GeofenceData> geofenceDataList);

        /**
         * スポット探索データ取得に結果
         *
         * @param searchCount 探索データ数
         */
        void updateSearchCount(int searchCount);


        /**
         * アラートの取得結果
         *
         * @param settingsData 通知設定
         */
        void onLoadNotificationSetting(NotificationSettingsData settingsData);

    }
}
