/*
 * Completion screen after account registration, whose single button and the back key both send the
 * host to the login screen through OnAccountRegisterFinishListener. onAttach rejects any host that
 * does not implement the listener. The view requests focus so that it receives the back key
 * through onKey.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralbevex.amuelink.R;

/**
 * アカウント登録完了画面フラグメント
 */
public class AccountRegisterFinishFragment extends BaseFragment implements View.OnKeyListener {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so the later casts of getCallback() to
        // OnAccountRegisterFinishListener are not the first place a wrong host shows up.
        if (!(context instanceof OnAccountRegisterFinishListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnAccountRegisterFinishListener");
        }
    }

    public static AccountRegisterFinishFragment newInstance() {
        return new AccountRegisterFinishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_register_finish, container, false);

        view.findViewById(R.id.btn_backto_login).setOnClickListener(this);
        // A key listener only gets events while its view has focus; focusable-in-touch-mode plus
        // requestFocus make the back key reach onKey.
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backto_login) {
            Callback callback = (Callback) getCallback();
            // When getCallback() returns null the click does nothing.
            if (callback != null) {
                OnAccountRegisterFinishListener callback2 =
                        (OnAccountRegisterFinishListener) callback;
                callback2.transitToLoginActivity();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one back press triggers one transition instead of two
        // (down and up).
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Callback callback = (Callback) getCallback();
            if (callback != null) {
                OnAccountRegisterFinishListener callback2 =
                        (OnAccountRegisterFinishListener) callback;
                callback2.transitToLoginActivity();
            }
        }
        // Returns false even after handling back, so the event is not consumed and still goes on
        // to later handlers.
        return false;
    }

    /**
     * イベントコールバック
     */
    public interface OnAccountRegisterFinishListener extends Callback{
        void transitToLoginActivity();
    }
}
