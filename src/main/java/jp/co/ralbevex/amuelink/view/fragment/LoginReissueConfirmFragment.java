/*
 * Final step of the password reissue flow: the user enters a confirmation code and a new password
 * twice, and the fragment checks them locally before handing the code and the trimmed password to
 * the host. The login id comes in through the arguments bundle that newInstance sets, and onCreate
 * reads it back; it gates the request but is not sent with it. onClick routes the register button
 * to login, which runs checkInput and then the host's confirmForgotPassword, while cancel asks the
 * host to go back to login. Each field's error is set by checkInput and cleared by a text watcher
 * as soon as that field is edited.
 */
package jp.co.ralbevex.amuelink.view.fragment;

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

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import jp.co.ralbevex.amuelink.R;

/**
 * This class define login confirmation fragment.
 * This fragment will display about change password screen
 * after click reset password button on forgot password screen.
 */
public class LoginReissueConfirmFragment extends BaseFragment {
    /**
     * define key login id in bundle
     */
    private static final String BUNDLE_PARAM_KEY_IS_LOGIN_ID = "bundle_param_key_is_login_id";
    /**
     * display error layout.
     */
    private TextInputLayout mConfirmationCodeLyt;
    /**
     * display error layout.
     */
    private TextInputLayout mLoginPwLyt;
    /**
     * display error layout.
     */
    private TextInputLayout mLoginPwCheckLyt;
    /**
     * edittext confirmation code password.
     */
    private EditText mEtConfirmationCode;
    /**
     * edittext login password.
     */
    private EditText mEtLoginPw;
    /**
     * edittext re-input password.
     */
    private EditText mEtLoginPwCheck;
    /**
     * button login.
     */
    private Button mBtnLogin;
    /**
     * string for login id.
     */
    private String mLogInId;

    /**
     * Create a LoginReissueConfirmFragment instance with parameters
     *
     * @param loginId string loginID
     * @return A new instance of fragment LoginReissueConfirmFragment.
     */
    public static LoginReissueConfirmFragment newInstance(final String loginId) {
        // The login id goes into the arguments bundle rather than a field, so the framework hands
        // it back when it recreates the fragment, and onCreate reads it from there.
        LoginReissueConfirmFragment fragment = new LoginReissueConfirmFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PARAM_KEY_IS_LOGIN_ID, loginId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments or no such key, mLogInId stays null, and login later returns
            // without calling the host even when every input passes.
            mLogInId = getArguments().getString(BUNDLE_PARAM_KEY_IS_LOGIN_ID, null);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false; the container only supplies layout parameters, and the
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_login_reissue_confirm, container, false);

        mConfirmationCodeLyt = view.findViewById(R.id.lyt_login_reissue_register_id);
        mLoginPwLyt = view.findViewById(R.id.lyt_login_reissue_register_pw);
        mLoginPwCheckLyt = view.findViewById(R.id.lyt_login_reissue_register_pw_check);

        mEtConfirmationCode = view.findViewById(R.id.et_login_reissue_register_id);
        mEtLoginPw = view.findViewById(R.id.et_login_reissue_register_pw);
        mEtLoginPwCheck = view.findViewById(R.id.et_login_reissue_register_pw_check);

        mBtnLogin = view.findViewById(R.id.btn_login_reissue_register_register_button);
        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        mBtnLogin.setOnClickListener(this);
        view.findViewById(R.id.btn_login_reissue_register_cancel_button).setOnClickListener(this);

        // completely disable copy & paste
        disableCopyAndPaste(mEtConfirmationCode);
        disableCopyAndPaste(mEtLoginPw);
        disableCopyAndPaste(mEtLoginPwCheck);

        // Clearing the error in beforeTextChanged means an error shown by checkInput lasts only
        // until the user next edits this field; checkInput relies on that, since it refuses to
        // pass while a layout still carries an error.
        mEtConfirmationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                mConfirmationCodeLyt.setError(null);
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        // Same clearing rule for the new password field.
        mEtLoginPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                mLoginPwLyt.setError(null);
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        // Same clearing rule for the re-input field, which also carries the mismatch error.
        mEtLoginPwCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                mLoginPwCheckLyt.setError(null);
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });


        return view;
    }

    @Override
    public void onResume() {
        // Masking is reapplied on every resume, so all three fields, the confirmation code
        // included, show dots whenever the screen returns.
        super.onResume();

        // mask all inputs
        mEtConfirmationCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtLoginPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtLoginPwCheck.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(final View view) {
        // Taps are ignored when isPassedEnoughTime returns false, and the keyboard is hidden only
        // for accepted taps.
        if (view == null || !isPassedEnoughTime()) {
            return;
        }

        hideSoftInput();

        switch (view.getId()) {
            case R.id.btn_login_reissue_register_register_button:
                // Judge confirmation
                login();
                break;
            case R.id.btn_login_reissue_register_cancel_button:
                // back to login screen
                BaseFragment.Callback callback = getCallback();
                // The cast throws ClassCastException if the host callback does not implement this
                // fragment's OnLoginReissueListener; a null callback just drops the tap.
                if (callback != null) {
                    ((LoginReissueConfirmFragment.OnLoginReissueListener) callback).backToLogin();
                }
                break;
        }
    }

    /**
     * Judge whether data is valid or not.
     * If data is valid, confirm the new password.
     */
    private void login() {
        // Validation runs first, so its field errors appear even when the login id is missing.
        if (!checkInput()) {
            return;
        }
        // A null login id stops the request silently, with no error shown.
        if (mLogInId == null) {
            return;
        }

        BaseFragment.Callback callback = getCallback();
        // Both values are trimmed before they reach the host, so spaces around the code or
        // password are not sent.
        if (callback != null) {
            ((LoginReissueConfirmFragment.OnLoginReissueListener) callback).confirmForgotPassword(mEtConfirmationCode.getText().
                    toString().trim(), mEtLoginPw.getText().toString().trim());
        }
    }

    /**
     * check whether input data is valid or not.
     *
     * @return  result of check
     */
    private boolean checkInput() {
        // The code is tested for emptiness without trimming, so a code of only spaces passes here
        // and reaches the host as an empty string after login trims it.
        if (TextUtils.isEmpty(mEtConfirmationCode.getText().toString())) {
            mConfirmationCodeLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else if (!TextUtils.isEmpty(mConfirmationCodeLyt.getError())) {
            return false;
        }

        if (TextUtils.isEmpty(mEtLoginPw.getText().toString())) {
            mLoginPwLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else {
            // password format check.
            Pattern pattern = Pattern.compile("^(?=.*?[a-z])(?=.*?[A-Z])(?=.*?\\d)[a-zA-Z\\d\\^$*.\\[\\]{}()?\\-\\\"!@#%&\\/\\\\,><':;|_~`]{8,50}$");
            // Leading and trailing spaces are dropped before matching, while a space inside the
            // password is outside the allowed set and fails.
            if (!pattern.matcher(mEtLoginPw.getText().toString().trim()).matches()) {
                mLoginPwLyt.setError(getString(R.string.error_unmatch_pw_format));
                return false;
            }

            // Reached only when the format matches; an error left from an earlier check still
            // blocks until the field is edited.
            if (!TextUtils.isEmpty(mLoginPwLyt.getError())) {
                return false;
            }
        }

        if (TextUtils.isEmpty(mEtLoginPwCheck.getText().toString())) {
            mLoginPwCheckLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else {
            // password format check.
            Pattern pattern = Pattern.compile("^(?=.*?[a-z])(?=.*?[A-Z])(?=.*?\\d)[a-zA-Z\\d\\^$*.\\[\\]{}()?\\-\\\"!@#%&\\/\\\\,><':;|_~`]{8,50}$");
            // The re-input gets the same format check, so its own format error is shown before any
            // mismatch is reported.
            if (!pattern.matcher(mEtLoginPwCheck.getText().toString().trim()).matches()) {
                mLoginPwCheckLyt.setError(getString(R.string.error_unmatch_pw_format));
                return false;
            }

            // After a mismatch, the error set below stays on this layout, so clicking again after
            // changing only the first password still stops here until the re-input field is
            // edited.
            if (!TextUtils.isEmpty(mLoginPwCheckLyt.getError())) {
                return false;
            }
        }

        // check matching
        if (!mEtLoginPwCheck.getText().toString().equals(mEtLoginPw.getText().toString())) {
            mLoginPwCheckLyt.setError(getString(R.string.password_error_mismatch));
            return false;
        }

        // True only when all three fields are filled, both passwords match the format and each
        // other, and no layout shows an error.
        return true;
    }

    /**
     * This class define the callback interface for communication with the host.
     */
    public interface OnLoginReissueListener extends BaseFragment.Callback {
        /**
         * invoke transfer to login screen.
         */
        void backToLogin();

        /**
         * invoke confirmation of the new password.
         * @param confirmationCode confirmation code
         * @param newPassword new password
         */
        void confirmForgotPassword(final String confirmationCode, final String newPassword);
    }
}
