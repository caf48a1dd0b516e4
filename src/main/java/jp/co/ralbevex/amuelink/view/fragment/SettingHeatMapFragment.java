/*
 * Shows the heat map devices in a RecyclerView and passes the user's actions to the host activity.
 * A switch toggle goes straight to the host's onSwitchChanged. A data reset is first held in
 * mClickedDeviceId, and it reaches the host's onDataResetClicked only after a confirmation dialog
 * returns a positive result. The host sends new data through refreshHeatMapConfigList, or calls
 * rollbackSwitchStatus, which gives the last switch touched back to the adapter. Both of those
 * calls use mAdapter, so onCreateView must have run with mActivity set before either is called.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.view.adapter.SettingHeatMapAdapter;
import jp.co.ralbevex.amuelink.view.widget.CustomDividerItemDecorator;

/**
 * Heatmapフラグメント画面
 */
public class SettingHeatMapFragment extends BaseFragment implements SettingHeatMapAdapter.OnSettingHeatMapListener {
    // リクエストコード
    private static final int DIALOG_REQUEST_CODE_RESET_CONFIRM = 100;

    /**
     * この画面を親Activity/Fragmentに表示させるための実装が必要なリスナー
     */
    public interface OnSettingHeatMapListener extends Callback {

        /**
         * スイッチを切り替える時のイベント
         * @param deviceId
         * @param isChecked
         */
        void onSwitchChanged(int deviceId, boolean isChecked);

        /**
         * データリセットを行う処理するイベント
         * @param deviceId
         */
        void onDataResetClicked(int deviceId);
    }

    // ヒートマップ装置（デバイス）の一覧
    private List<HeatMapConfigData> mHeatMapConfigDataList;

    // 画面のRecyclerview用アダプター
    private SettingHeatMapAdapter mAdapter;

    // データリセットで選択したデバイスID
    private int mClickedDeviceId;

    // ヒートマップ機能ON/OFFのスイッチ
    private CompoundButton mLastPushedSwitch;

    /**
     * コンストラクタ.
     */
    public SettingHeatMapFragment() {
        super();
    }

    /**
     * 新規インスタンス取得
     * @return
     */
    public static SettingHeatMapFragment newInstance() {
        return new SettingHeatMapFragment();
    }

    /**
     * Fragmentのライフサイクル
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnSettingHeatMapListener, because later code casts getCallback
        // to that type. Checking at attach time makes a host without it fail as soon as it is
        // attached.
        if (!(context instanceof OnSettingHeatMapListener)) {
            throw new RuntimeException(context.toString() + " must implement OnSettingHeatMapListener");
        }
    }

    /**
     * Fragmentのライフサイクル
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_heat_map, container, false);
        // When mActivity is null, the inflated view is returned with no adapter, and mAdapter
        // stays unset.
        if (mActivity != null) {
            // The adapter starts with whatever list the field holds. On a new instance that is
            // null, because only refreshHeatMapConfigList assigns it.
            mAdapter = new SettingHeatMapAdapter(mActivity, mHeatMapConfigDataList, this);
            RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
            list.setLayoutManager(new LinearLayoutManager(mActivity));
            // ListView以外で分割線を表示する
            int[] attrs = new int[]{
                    android.R.attr.listDivider
            };
            // Reads the theme's listDivider drawable. Index 0 of the TypedArray matches position 0
            // in attrs, and the array is recycled once the drawable has been taken out.
            TypedArray ta = mActivity.obtainStyledAttributes(attrs);
            Drawable divider = ta.getDrawable(0); // ※ 0 => attrs idx
            ta.recycle();
            list.addItemDecoration(new CustomDividerItemDecorator(divider));
            list.setAdapter(mAdapter);
        }
        return view;
    }

    /**
     * ヒートマップ機能ON/OFFのスイッチを切り替える時のイベント
     * @param view
     * @param deviceId
     * @param isChecked
     */
    @Override
    public void onSwitchChanged(CompoundButton view, int deviceId, boolean isChecked) {
        // スイッチ元を保存する
        mLastPushedSwitch = (CompoundButton) view;
        // The switch is stored before the host is notified, so rollbackSwitchStatus can later
        // restore that exact switch if the host rejects the change.
        final OnSettingHeatMapListener l = (OnSettingHeatMapListener) getCallback();
        if (l != null) {
            l.onSwitchChanged(deviceId, isChecked);
        }
    }

    /**
     * データリセットを行う処理するイベント
     * @param deviceId
     */
    @Override
    public void onDataResetClicked(int deviceId) {
        // 確認のダイアログを表示する
        mClickedDeviceId = deviceId;
        // Only the device ID is kept, and the dialog carries just the request code, so
        // onAlertDialogSucceeded reads mClickedDeviceId back. If the user taps reset on device 3
        // and then on device 5 before answering, device 5 is the one reset.
        mDialogHelper.showConfirmationDialog(0, R.string.setting_heat_map_data_reset_date_dialog_message,
                DIALOG_REQUEST_CODE_RESET_CONFIRM);
    }

    /**
     * 確認ダイアログがOKで終わったことを通知する
     * @param fragment
     * @param requestCode
     * @param resultCode
     */
    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        // The request code tells this dialog's result apart from others routed through the base
        // class, and only the positive button leads to a reset.
        if (requestCode == DIALOG_REQUEST_CODE_RESET_CONFIRM) {
            if (resultCode == Dialog.BUTTON_POSITIVE) {
                final OnSettingHeatMapListener l = (OnSettingHeatMapListener) getCallback();
                if (l != null) {
                    l.onDataResetClicked(mClickedDeviceId);
                }
            }
        }
    }

    /**
     * ヒートマップ装置一覧をを更新する
     * @param heatMapConfigDataList
     */
    public void refreshHeatMapConfigList(List<HeatMapConfigData> heatMapConfigDataList) {
        // A null list is ignored, and the previous data stays on screen.
        if (heatMapConfigDataList == null) return;
        mHeatMapConfigDataList = heatMapConfigDataList;
        // The adapter receives the new list and is then told the whole data set changed, so every
        // row is rebound.
        mAdapter.updateHeatMapConfigDataList(heatMapConfigDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * スイッチステータスをもとに戻す.
     */
    public void rollbackSwitchStatus() {
        // Passes the switch stored in onSwitchChanged, which is still null if no switch has been
        // touched yet.
        mAdapter.rollbackSwitchStatus(mLastPushedSwitch);
    }
}
