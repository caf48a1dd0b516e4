package jp.co.ralbevex.amuelink.view;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.heatmaps.WeightedLatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.entity.RouteData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * 履歴設定画面のcontract
 */
public interface RouteContract {

    /**
     * startAt is a timestamp string, but only year, month and day form the search condition. The
     * time of day does not change the result.
     */
    interface Presenter extends IPresenter {

        /**
         * サーバーまたはローカルデータベースからルート情報を取得します。
         *
         * @param startAt イベント発生時刻（年月日のみで検索条件となります）
         */
        void fetchRoutesFromServerOrLocalDB(String startAt);

        /**
         * ジオフェンス情報を取得します。
         *
         * @param deviceId デバイスID
         */
        void requestGeofenceList(int deviceId);

        /**
         * ヒートマップ情報を更新します。
         *
         * @param deviceId デバイスID
         * @param click    設置
         */
        void updateHeatMapDisplayFlag(int deviceId, boolean click);
    }

    /**
     * onMoveCamera takes mode as a plain int: 0 for normal, 1 for geofence. No other values are
     * defined.
     */
    interface View extends BaseView<Presenter> {

        /**
         * ルートの配列が取得された時に呼び出されます。
         *
         * @param result ルートの配列
         */
        void onLoadRouteHistory(List<RouteData> result);

        /**
         * 位置情報チェック
         *
         * @param latitude  緯度
         * @param longitude 経度
         */
        void onLocationSuccess(double latitude, double longitude);

        /**
         * ジオフェンス情報の表示
         *
         * @param geofenceDataList　ジオフェンス情報の配列
         */
        void onLoadGeofenceList(List<GeofenceData> geofenceDataList);

        /**
         * ヒートマップ情報の取得結果
         *
         * @param heatMapConfigData 設定情報
         */
        void onDidFetchedHeatMapConfigInfo(HeatMapConfigData heatMapConfigData);

        /**
         * ヒートマップ情報の表示
         *
         * @param heatList データ配列
         */
        void onLoadHeatMapData(List<WeightedLatLng> heatList);

        /**
         * 地図のズーム
         *
         * @param bounds 座標バウンド
         * @param mode   0:通常、 1:ジオフェンス
         */
        void onMoveCamera(LatLngBounds bounds, int mode);

        /**
         * ヒートマップ更新結果
         *
         * @param isDisplayed ヒートマップの表示状態
         */
        void onDidToggleHeatMapSwitch(boolean isDisplayed);

    }
}
