/*
 * Completion screen after registering a watched user, offering to register another or return to
 * main. newInstance stores in the arguments whether continuing is allowed. onCreate reads that
 * value back, and onCreateView hides the continue button when it is false. onClick forwards either
 * button press to the host, which onAttach requires to implement the listener.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.ralbevex.amuelink.R;

/**
 * 見守りユーザ登録完了画面
 */
public class SettingWatchingUserFinishFragment extends BaseFragment {
    /**
     * Intentパラメータ定義
     */
    // Bundle key
    private static final String BUNDLE_PARAM_KEY_IS_CONTINUE = "bundle_param_key_is_continue";

    /**
     * この画面を親Activity/Fragmentに表示させるための実装が必要なリスナー
     */
    public interface OnWatchingUserSettingsFinshListener extends Callback {
        /**
         * リスナー.
         */
        //trigger at click btn_continue_button "Continue to register"
        void doContinueToRegister();

        /**
         * ホーム画面へ遷移する
         */
        //trigger at btn_goto_main
        void transitToMain();
    }

    // 連続して登録が可能か
    private boolean mIsContinueEnable;

    /**
     * コンストラクタ.
     */
    public SettingWatchingUserFinishFragment() {
        super();
    }

    /**
     * Fragmentの初期化
     * @param isContinueEnable
     * @return
     */
    public static SettingWatchingUserFinishFragment newInstance(boolean isContinueEnable) {
        SettingWatchingUserFinishFragment fragment = new SettingWatchingUserFinishFragment();

        // Put Extras
        Bundle bundle = new Bundle();
        // The flag is kept in the fragment arguments, which the system restores when it recreates
        // the fragment, so the choice survives recreation.
        bundle.putBoolean(BUNDLE_PARAM_KEY_IS_CONTINUE, isContinueEnable);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Fragmentのライフサイクル
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 前画面からのパラメータ取得
        if (getArguments() != null) {
            // A missing key defaults to true, so the button shows. With no arguments at all, the
            // field keeps its default of false and the button is hidden.
            mIsContinueEnable = getArguments().getBoolean(BUNDLE_PARAM_KEY_IS_CONTINUE, true);
        }
    }


    /**
     * Fragmentのライフサイクル
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_watching_user_register_info, container, false);
        Button btnContinue = (Button) view.findViewById(R.id.btn_continue_button);
        btnContinue.setOnClickListener(this);

        // パラメータによって「Continue to register」ボタンの表示・非表示を分ける
        if (!mIsContinueEnable) {
            // GONE removes the button from the layout entirely rather than leaving an empty gap.
            btnContinue.setVisibility(View.GONE);
        }

        // メイン画面へ戻るボタン
        view.findViewById(R.id.btn_goto_main).setOnClickListener(this);
        return view;
    }


    /**
     * Fragmentのライフサイクル
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnWatchingUserSettingsFinshListener)) {
            throw new RuntimeException(context.toString() +
                    " must implement OnWatchingUserSettingsFinshListener");
        }
    }

    /**
     * クリックイベントを処理する
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Returns early when isPassedEnoughTime is false, and again below when there is no
        // callback. In either case nothing is forwarded.
        if (!isPassedEnoughTime()) return;

        final OnWatchingUserSettingsFinshListener l =
                (OnWatchingUserSettingsFinshListener) getCallback();
        if (l == null) return;

        // 画面遷移
        final int id = v.getId();

        // Only the two button IDs are handled, and any other view ID does nothing.
        switch (id) {
            case R.id.btn_continue_button:
                l.doContinueToRegister();
                break;
            case R.id.btn_goto_main:
                l.transitToMain();
                break;
        }
    }
}
