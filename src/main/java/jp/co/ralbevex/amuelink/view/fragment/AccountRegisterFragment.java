/*
 * Account registration form with an email id, a password and a password confirmation. The register
 * button logs an analytics event, hides the keyboard and runs checkInput; only if every check
 * passes are the trimmed id and password handed to the host's registerAccount. Each check that
 * fails puts an error on the field's TextInputLayout, and a TextWatcher clears that error as soon
 * as the user starts editing that field. Cancel hides the keyboard and calls the host's doBack.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;

/**
 * アカウント登録画面フラグメント
 */
public class AccountRegisterFragment extends BaseFragment {

    /**
     * Input fields and their TextInputLayout wrappers, which display the validation errors; all
     * are assigned in onCreateView and used by checkInput.
     */
    private EditText mAccountId, mAccountRegisterPw, mAccountRegisterPwCheck;
    private TextInputLayout mAccountIdLyt, mAccountRegisterPwLyt, mAccountRegisterPwCheckLyt;
    private Button mBtnRegister;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnAccountRegisterListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnAccountRegisterListener");
        }
    }

    public static AccountRegisterFragment newInstance() {
        return new AccountRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_register, container, false);

        mAccountIdLyt = view.findViewById(R.id.lyt_account_register_id);
        mAccountRegisterPwLyt = view.findViewById(R.id.lyt_account_register_pw);
        mAccountRegisterPwCheckLyt = view.findViewById(R.id.lyt_account_register_pw_check);
        mBtnRegister = view.findViewById(R.id.btn_register);
        mAccountId = view.findViewById(R.id.et_account_register_id);
        mAccountRegisterPw = view.findViewById(R.id.et_account_register_pw);
        mAccountRegisterPwCheck = view.findViewById(R.id.et_account_register_pw_check);

        mBtnRegister.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Applied to both password fields but not to the id field.
        disableCopyAndPaste(mAccountRegisterPw);
        disableCopyAndPaste(mAccountRegisterPwCheck);

        mAccountId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cleared in beforeTextChanged, so any edit removes the error before the new text
                // is applied.
                mAccountIdLyt.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {/*not use*/}
            @Override
            public void afterTextChanged(Editable s) {/*not use*/}
        });
        mAccountRegisterPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mAccountRegisterPwLyt.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {/*not use*/}
            @Override
            public void afterTextChanged(Editable s) {/*not use*/}
        });
        mAccountRegisterPwCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mAccountRegisterPwCheckLyt.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {/*not use*/}

            @Override
            public void afterTextChanged(Editable s) {/*not use*/}
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Masking is set again on every resume rather than once in onCreateView.
        mAccountRegisterPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mAccountRegisterPwCheck.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // Logged before validation, so it is recorded on every tap, including ones that
                // fail checkInput.
                GpsApplication.mFirebaseAnalytics.logEvent( "modifyPswBtn" , null);
                hideSoftInput();
                register();
                break;
            case R.id.btn_cancel:
                hideSoftInput();
                Callback callback = (Callback) getCallback();
                if (callback != null) {
                    OnAccountRegisterListener callback2 =
                            (OnAccountRegisterListener) callback;
                    callback2.doBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * アカウント登録メソッド
     *
     */
    private void register() {
        if (checkInput()) {
            Callback callback = (Callback) getCallback();
            if (callback != null) {
                OnAccountRegisterListener callback2 =
                        (OnAccountRegisterListener) callback;
                // Values are trimmed exactly as checkInput trimmed them, so the validated text is
                // the text that is sent.
                callback2.registerAccount(mAccountId.getText().toString().trim(),
                        mAccountRegisterPw.getText().toString().trim());
            }
        }
    }

    /**
     * 入力チェックメソッド
     *
     */
    private boolean checkInput() {
        // Checks run in order (id, password, confirmation, match) and stop at the first failure,
        // so at most one new error is set per attempt.
        if (TextUtils.isEmpty(mAccountId.getText().toString().trim())) {
            mAccountIdLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else if (!isEmail(mAccountId.getText().toString().trim())) {
            mAccountIdLyt.setError(getString(R.string.mail_error_invalid_format));
            return false;
        }

        // Lookaheads require at least one lowercase letter, one uppercase letter and one digit;
        // only letters, digits and the listed symbols are allowed, 8 to 50 characters. E.g.
        // "Abcdefg1" passes, "abcdefg1" fails (no uppercase) and "Abc1" fails (too short).
        String pwRegex =  "^(?=.*?[a-z])(?=.*?[A-Z])(?=.*?\\d)[a-zA-Z\\d\\^$*.\\[\\]{}()?\\-\\\"!@#%&\\/\\\\,><':;|_~`]{8,50}$";
        Pattern pattern = Pattern.compile(pwRegex);
        // Trimming first means input made only of spaces counts as empty.
        if (TextUtils.isEmpty(mAccountRegisterPw.getText().toString().trim())) {
            mAccountRegisterPwLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else if (!pattern.matcher(mAccountRegisterPw.getText().toString().trim()).matches()) {
            mAccountRegisterPwLyt.setError(getString(R.string.error_unmatch_pw_format));
            return false;
        }

        if (TextUtils.isEmpty(mAccountRegisterPwCheck.getText().toString().trim())) {
            mAccountRegisterPwCheckLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else if (!pattern.matcher(mAccountRegisterPwCheck.getText()
                .toString().trim()).matches()) {
            mAccountRegisterPwCheckLyt.setError(getString(R.string.error_unmatch_pw_format));
            return false;
        }

        String pw1 = mAccountRegisterPw.getText().toString().trim();
        String pw2 = mAccountRegisterPwCheck.getText().toString().trim();
        // Compares the trimmed strings, so leading or trailing spaces never cause a mismatch.
        if (!pw2.equals(pw1)) {
            mAccountRegisterPwCheckLyt.setError(getString(R.string.password_error_mismatch));
            return false;
        }

        // An error still displayed from an earlier attempt blocks submission even if the checks
        // above passed, e.g. a mismatch on the confirmation field remains until that field itself
        // is edited.
        if (!TextUtils.isEmpty(mAccountIdLyt.getError())) {
            return false;
        }
        if (!TextUtils.isEmpty(mAccountRegisterPwLyt.getError())) {
            return false;
        }
        return TextUtils.isEmpty(mAccountRegisterPwCheckLyt.getError());
    }

    private boolean isEmail(String email) {
        // The whole string must match Android's Patterns.EMAIL_ADDRESS, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * イベントコールバック
     */
    public interface OnAccountRegisterListener extends Callback {
        /**
         * Receives the trimmed id and password, only after checkInput has passed.
         */
        void registerAccount(String account, String pw);
        void doBack();
    }
}
