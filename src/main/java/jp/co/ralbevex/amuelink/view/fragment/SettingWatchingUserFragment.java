/*
 * Lists watched users from the cache and deletes one after the user confirms. onCreate restores a
 * pending selected ID and reads the list from CacheManager. onCreateView builds the adapter, whose
 * row callback saves the chosen ID and shows a confirmation dialog. On a positive result,
 * onAlertDialogSucceeded passes the saved ID to the host's deleteWatchingUser. The ID is written
 * in onSaveInstanceState, so a dialog answered after recreation still knows which user was picked.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.adapter.SettingWatchingUserAdapter;

/**
 * 見守りユーザ設定画面
 */
public class SettingWatchingUserFragment extends BaseFragment
        implements View.OnClickListener {
    // リクエストコード
    private static final int DIALOG_REQUEST_CODE_DELETE_CONFIRM = 100;
    // 選択した見守りユーザーIDの保存キー
    private static final String KEY_SELECT_USER_ID = "select_user_id";

    /**
     * この画面を親Activity/Fragmentに表示させるための実装が必要なリスナー
     */
    public interface OnWatchingUserSettingsListener extends Callback {
        /**
         * 見守りユーザーを削除するイベント
         *
         * @param watchId
         */
        void deleteWatchingUser(int watchId);
    }

    // 見守りユーザーリスト
    private List<AccountData> mWatchingUserList;

    // 選択した見守りユーザーのID
    private Integer mSelectUserId;

    /**
     * コンストラクタ.
     */
    public SettingWatchingUserFragment() {
        super();
    }

    /**
     * Fragmentの初期化
     * @return
     */
    public static SettingWatchingUserFragment newInstance() {
        return new SettingWatchingUserFragment();
    }

    /**
     * Fragmentのライフサイクル
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // containsKey is checked because getInt returns 0 for a missing key, and that 0 would look
        // like a real selection.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECT_USER_ID)) {
            mSelectUserId = savedInstanceState.getInt(KEY_SELECT_USER_ID);
        }
        // The list is read from the cache on every creation, so it reflects the cache at that
        // moment rather than anything saved in the bundle.
        mWatchingUserList = CacheManager.getInstance().getWatcherUserList();
    }

    /**
     * Fragmentのライフサイクル
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ID is only saved when one is set, since a null Integer cannot be stored with putInt.
        if (mSelectUserId != null) {
            outState.putInt(KEY_SELECT_USER_ID, mSelectUserId);
        }
    }

    /**
     * Fragmentのライフサイクル
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnWatchingUserSettingsListener)) {
            throw new RuntimeException(context.toString() +
                    " must implement OnWatchingUserSettingsListener");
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
        View view = inflater.inflate(R.layout.fragment_setting_watching_user, container, false);
        if (mActivity != null) {
            SettingWatchingUserAdapter adapter = new SettingWatchingUserAdapter(mActivity, mWatchingUserList,
                    (watcherId, watchUserName) -> {
                        // 選択した見守りユーザーのIDを残す
                        mSelectUserId = watcherId;
                        String dialogMessage = getString(R.string.setting_watchin_user_delete_confirm);
                        // The user name passed to the callback is not used. The message is the
                        // same for every row, and only the ID is kept for the dialog result.
                        mDialogHelper.showConfirmationDialog(null, dialogMessage, DIALOG_REQUEST_CODE_DELETE_CONFIRM);
                    });
            RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
            list.setLayoutManager(new LinearLayoutManager(mActivity));
            list.setAdapter(adapter);
        }
        return view;
    }

    /**
     * 確認ダイアログがOKで終わったことを通知する
     * @param dialog
     * @param requestCode
     * @param resultCode
     */

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment dialog, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(dialog, requestCode, resultCode);
        // Only this fragment's delete request code with the positive button leads to a deletion.
        if (requestCode == DIALOG_REQUEST_CODE_DELETE_CONFIRM) {
            if (resultCode == Dialog.BUTTON_POSITIVE) {
                final OnWatchingUserSettingsListener l = (OnWatchingUserSettingsListener) getCallback();
                if (l != null) {
                    // mSelectUserId is unboxed to int here. It was set when the row was tapped, or
                    // restored in onCreate if the fragment was recreated while the dialog was
                    // open.
                    l.deleteWatchingUser(mSelectUserId);
                }
            }
        }
    }
}
