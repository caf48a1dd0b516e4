/*
 * Collects a login id and password for the host and offers links to account registration and
 * password reissue. onCreateView prefills the id from SettingsUtil, routes the clickable views to
 * onClick, and adds watchers that clear a field's error once it is edited. Pressing login runs
 * checkInput, which sets field errors and returns true only when both fields are filled and
 * neither shows an error. Only then does login pass the trimmed values to OnLoginListener.onLogin.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;

/**
 *
 * A Fragment extends from @link{BaseFragment}.
 * It is for screen Login implement
 */
public class LoginFragment extends BaseFragment {

    private TextInputLayout mLoginIdLyt;
    private TextInputLayout mPasswordLyt;
    private EditText mEtLoginId;
    private EditText mEtPassword;
    private Button mBtnLogin;

    /**
     * コンストラクタ
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();

    }

    /**
     * @param inflater  LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned by BaseFragment.onCreateView is ignored; this method returns its own
        // inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mLoginIdLyt = view.findViewById(R.id.lyt_login_id);
        mPasswordLyt = view.findViewById(R.id.lyt_login_password);

        mBtnLogin = view.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);

        mEtLoginId = view.findViewById(R.id.et_login_id);
        // A stored address is filled in only when one exists. Null leaves the field as the layout
        // defines it.
        String recordedId = SettingsUtil.getMailAddress(getContext());
        if (recordedId != null) {
            mEtLoginId.setText(recordedId);
        }

        mEtPassword = view.findViewById(R.id.et_login_password);
        disableCopyAndPaste(mEtPassword);

        TextView tvForgetPasswordReissue = view.findViewById(R.id.login_forgetPwdTv);
        // setFlags replaces all the paint's flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        tvForgetPasswordReissue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPasswordReissue.getPaint().setAntiAlias(true);
        tvForgetPasswordReissue.setOnClickListener(this);

        view.findViewById(R.id.btn_register).setOnClickListener(this);

        mEtLoginId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing the error before each change means an error from checkInput lasts only
                // until the user edits that field.
                mLoginIdLyt.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mPasswordLyt.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    /**
     * 一時停止時の処理
     */
    @Override
    public void onPause() {
        // The password field is reset to masking here, so the password is hidden again when the
        // screen comes back, whatever it showed before the pause.
        super.onPause();
        // パスワードを伏字表示に戻す
        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnLoginListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginListener");
        }
    }

    private void login() {
        if (checkInput()) {
            // 入力チェックOKの場合
            // 認証要求（ログインAPIアクセス）
            OnLoginListener listener = (OnLoginListener) getCallback();
            if (listener != null) {
                // The values sent are trimmed, while checkInput tests the untrimmed text. An entry
                // of only spaces therefore passes the check and is sent as an empty string.
                listener.onLogin(mEtLoginId.getText().toString().trim(),
                        mEtPassword.getText().toString().trim());
            }
        }
    }


    /**
     * check login
     *
     * @return boolean
     */
    private boolean checkInput() {
        String loginId = mEtLoginId.getText().toString();
        // An empty id sets the required error on the id field and returns false. A non-empty id
        // that still carries an error returns false without looking at the password.
        if (!TextUtils.isEmpty(loginId)) {
            CharSequence error = mLoginIdLyt.getError();
            if (TextUtils.isEmpty(error)) {// OK
                String password = mEtPassword.getText().toString();
                // An empty password gets the required error, and a filled one passes only if its
                // field shows no error. For example, id "user1" and password "x" with no errors
                // return true; with an empty password the result is false and the password field
                // is marked.
                if (TextUtils.isEmpty(password)) {
                    mPasswordLyt.setError(getString(R.string.required_input_error_blank));
                } else {
                    error = mPasswordLyt.getError();
                    if (TextUtils.isEmpty(error)) {
                        return true;
                    }
                }
            }
        } else {
            mLoginIdLyt.setError(getString(R.string.required_input_error_blank));
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Null views and clicks that fail isPassedEnoughTime() are dropped. Otherwise the keyboard
        // is hidden before dispatching by view id, and super.onClick is not called.
        if (v == null) {
            return;
        }
        if (!isPassedEnoughTime()) {
            return;
        }
        hideSoftInput();
        OnLoginListener listener;
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_register) {
            // Register and reissue go straight to the host without any input check, and a null
            // callback makes them do nothing.
            listener = (OnLoginListener) getCallback();
            if (listener != null) {
                listener.transitToAccountRegister();
            }
        } else if (id == R.id.login_forgetPwdTv) {
            listener = (OnLoginListener) getCallback();
            if (listener != null) {
                listener.transitToLoginReissue();
            }
        }
    }

    public interface OnLoginListener extends Callback {
        /**
         * do log in authority
         *
         * @param mailAdd  input login id
         * @param password input password
         */
        void onLogin(String mailAdd, String password);

        /**
         * transit to account register page
         */
        void transitToAccountRegister();

        /**
         * transit to login re-sign page
         */
        void transitToLoginReissue();


    }
}
