/*
 * The presenter fetches heat map config, then toggles or resets the heat map of one entry picked
 * by its record ID. The view receives the config as a list.
 */
package jp.co.ralbevex.amuelink.view;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

public interface SettingHeatMapContract {

    /**
     * Update and reset both take an accountDeviceId record ID, not a plain device ID.
     */
    interface Presenter extends IPresenter {

        /**
         * ヒートマップ設定情報取得
         */
        void fetchHeatMapConfigInfo();

        /**
         * ヒートマップを更新します。
         * @param accountDeviceId レコードID
         * @param isEnable チェックボックス状態
         */
        void updateHeatMapEnableFlag(int accountDeviceId, boolean isEnable);

        /**
         * ヒートマップデータをリセットします。
         * @param accountDeviceId レコードID
         */
        void resetHeatMapData(int accountDeviceId);
    }

    interface View extends BaseView<Presenter> {
        /**
         * ヒートマップ設定情報を取得した時に呼び出されます
         * @param result ヒートマップ設定データ
         */
        void onLoadHeatMapConfigDataList(List<HeatMapConfigData> result);
    }
}
