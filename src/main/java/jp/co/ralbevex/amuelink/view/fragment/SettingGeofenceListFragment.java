/*
 * Shows the saved geofences of one device as a list with an add button in the toolbar. Every user
 * choice goes up to the host activity instead of being acted on here. The activity supplies the
 * list through refreshGeofenceList, which redraws the adapter and greys out the add button once
 * the list holds ten or more entries. Row taps go straight to the activity. A delete request is
 * first held in two fields and confirmed in a dialog, and only the dialog's positive answer
 * reaches the activity.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.view.adapter.SettingGeofenceListAdapter;

/**
 * Acts as the adapter's row listener, so row taps and delete requests from the list land in the
 * two callback methods below.
 */
public class SettingGeofenceListFragment extends BaseFragment implements SettingGeofenceListAdapter.OnGeofenceItemListener{
    // DialogFragmentのリクエストコード
    private static final int DIALOG_REQUEST_CODE_DELETE_CONFIRM = 100;
    // Bundle引数
    private static final String BUNDLE_PARAM_KEY_DEVICE_NAME = "bundle_param_key_device_name";
    // ジオフェンス最大数取得
    private static final int MAX_GEOFENCE_COUNT = 10;
    // adapter
    private SettingGeofenceListAdapter adapter;
    /**
     * Null until refreshGeofenceList first runs, so the adapter is created with a null list in
     * onCreateView.
     */
    private List<GeofenceData> mGeofenceList;
    // 追加ボタンのメニュー
    private MenuItem addItem;
    // クリックされたジオフェンスのID
    private int mClickedGeofenceId;
    // クリックされたジオフェンス名
    private String mClickedGeofenceName;
    // デバイス名
    private String mDeviceName;

    /**
     * インスタンスの生成
     *
     * @param deviceName ペアリング済みデバイス名
     * @return 生成されたインスタンス
     */
    public static SettingGeofenceListFragment newInstance(String deviceName ) {
        // The device name travels in the arguments bundle, so it comes back with the fragment when
        // the system re-creates it and is read in onCreate.
        SettingGeofenceListFragment fragment = new SettingGeofenceListFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_PARAM_KEY_DEVICE_NAME, deviceName);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @param savedInstanceState 保存したインスタンス
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mDeviceName stays null.
        if (getArguments() != null) {
            mDeviceName = getArguments().getString(BUNDLE_PARAM_KEY_DEVICE_NAME);
        }
    }

    /**
     * FragmentがActivityと関連付けたれたときに呼ばれる
     *
     * @param context このFragmentが関連付けられるコンテキスト。Activityが引数として渡される。
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without the listener interface stops here with a RuntimeException, so the casts
        // to OnGeofenceListListener in the menu, click and dialog handlers cannot fail.
        if (!(context instanceof OnGeofenceListListener)) {
            throw new RuntimeException(context.toString() + " must implement OnGeofenceListListener");
        }
    }

    /**
     *
     * @param inflater ViewをXMLから読み込むときなどに使用する
     * @param container 表示上の親Viewを設定する
     * @param savedInstanceState 保存したインスタンス
     * @return パラメータが設定されたView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_geofence_list, container, false);

        // リストアダプタの設定
        if (mActivity != null) {
            // The adapter reports row taps and delete requests back to this fragment; it is built
            // only when mActivity is set.
            adapter = new SettingGeofenceListAdapter(mActivity, mGeofenceList, this);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    /**
     * アクティビティの生成が終了
     *
     * @param savedInstanceState 保存したインスタンス
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Fragmentをオプションメニュー登録
        super.onActivityCreated(savedInstanceState);
        // Needed for the system to call onCreateOptionsMenu and onPrepareOptionsMenu on this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * メニュー表示用XMLメニューファイル作成
     *
     * @param menu メニューオブジェクト
     * @param inflater オプションメニューを定義したXMLをインフレートするクラス
     */
    @Override
    public void onCreateOptionsMenu(@Nullable Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_geofence_list, menu);
    }

    /**
     * Activityで一度初期化された後もう一度呼ばれる。最初の一度は呼ばれない。
     *
     * @param menu 表示内容変更前のメニューアイテム。
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the add item so refreshGeofenceList can later change its icon and enabled state.
        addItem = menu.findItem(R.id.action_geofence_add);
    }

    /**
     * OptionsMenuのアイテムが選択されたときに自動的にコールされる
     *
     * @param item 選択された項目
     * @return すべての項目処理を行う
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_geofence_add) {

            // If getCallback returns null the tap does nothing, yet it is still reported as
            // handled by returning true.
            Callback activity = (Callback) getCallback();
            if (activity != null) {
                ((OnGeofenceListListener) activity).onTransitToGeofenceAdd();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * リストアイテムが操作されたときのコールバック
     * @param geofenceId ジオフェンスID
     * @param geofenceName ジオフェンス名
     * @param latLng 緯度経度
     * @param radius 半径
     * @param aiFlag AI機能ON/OFF
     */
    @Override
    public void onGeofenceItemClicked(int geofenceId, String geofenceName, LatLng latLng, int radius, boolean aiFlag) {
        // Row taps need no confirmation, so all five values are passed through unchanged.
        Callback activity = (Callback) getCallback();
        if (activity != null) {
            ((OnGeofenceListListener) activity).onGeofenceItemClicked(geofenceId, geofenceName, latLng, radius, aiFlag);
        }
    }

    /**
     * リストアイテムが削除されたときのコールバック
     * @param geofenceId ジオフェンスID
     * @param geofenceName ジオフェンス名
     */
    @Override
    public void onGeofenceItemDelete(int geofenceId, String geofenceName) {
        // The id and name are kept because the dialog answer arrives later in
        // onAlertDialogSucceeded without them; a second delete request before that answer
        // overwrites them.
        mClickedGeofenceId = geofenceId;
        mClickedGeofenceName = geofenceName;
        mDialogHelper.showConfirmationDialog(0, R.string.geofence_list_confirm_delete, DIALOG_REQUEST_CODE_DELETE_CONFIRM);
    }

    /**
     * リストアイテム削除ダイアログでOKタップしたときのコールバック
     * @param fragment アラートダイアログのインスタンス
     * @param requestCode リクエストコード
     * @param buttonCode 選択されたアラートダイアログボタンのインデックス（button1, button2, button3）
     */
    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int buttonCode) {
        // Only the positive button of the delete confirmation acts; other buttons and request
        // codes get only the base handling.
        super.onAlertDialogSucceeded(fragment, requestCode, buttonCode);

        // ジオフェンス削除
        if(requestCode == DIALOG_REQUEST_CODE_DELETE_CONFIRM && buttonCode == DialogInterface.BUTTON_POSITIVE) {
            Callback activity = (Callback) getCallback();
            if (activity != null) {
                ((OnGeofenceListListener) activity).onGeofenceItemDelete(mClickedGeofenceId, mClickedGeofenceName);
            }
        }
    }

    /**
     * ジオフェンスリストの更新
     * @param geofenceList ジオフェンスリスト
     */
    public void refreshGeofenceList(List<GeofenceData> geofenceList) {
        // For example, 10 entries disable the button and show the grey icon, while 9 entries or a
        // null list enable it.
        if (geofenceList != null && MAX_GEOFENCE_COUNT <= geofenceList.size()) {
            addItem.setIcon(R.drawable.ic_add_disable);
            addItem.setEnabled(false);
        } else {
            addItem.setIcon(R.drawable.ic_add);
            addItem.setEnabled(true);
        }

        mGeofenceList = geofenceList;
        // updateList hands the new list to the adapter, and notifyDataSetChanged then redraws
        // every row because no finer change is reported.
        adapter.updateList(mGeofenceList);
        adapter.notifyDataSetChanged();
    }

    /**
     * ジオフェンスリストのイベントコールバック
     */
    public interface OnGeofenceListListener extends Callback {
        /**
         * Each method is called only after a user action: a row tap, a confirmed delete, or the
         * add menu item.
         */
        void onGeofenceItemClicked(int geofenceId, String geofenceName, LatLng latLng, int radius, boolean aiFlag);
        void onGeofenceItemDelete(int geofenceId, String geofenceName);
        void onTransitToGeofenceAdd();
    }

}
