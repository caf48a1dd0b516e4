/*
 * Lets the user change the account password with three fields: the current password, the new one
 * and its repeat. Execute validates the fields before asking for confirmation. Validation stops at
 * the first failure and shows the error under that field's TextInputLayout, and editing a field
 * clears its error. On a positive confirmation, the trimmed old and new passwords go to the host's
 * OnSettingAccountPswListener, while Cancel hides the keyboard and asks the host to go back.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Dialog;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ralbevex.amuelink.R;

public class SettingAccountPswFragment extends BaseFragment {
    /**
     * Identifies the change confirmation in onAlertDialogSucceeded.
     */
    private static final int DIALOG_REQUEST_CODE_CHANGE_CONFIRM = 100;
    private EditText mEtOldPassword;
    private EditText mEtNewPassword;
    private EditText mEtPasswordCheck;
    private TextInputLayout mOldPasswordLyt;
    private TextInputLayout mNewPasswordLyt;
    private TextInputLayout mPasswordCheckLyt;

    public static SettingAccountPswFragment newInstance() {
        return new SettingAccountPswFragment();
    }

    public SettingAccountPswFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_setting_account_psw, container, false);

        mOldPasswordLyt = view.findViewById(R.id.lyt_setting_user_password);
        mNewPasswordLyt = view.findViewById(R.id.lyt_setting_user_new_password);
        mPasswordCheckLyt = view.findViewById(R.id.lyt_setting_user_new_password_check);

        mEtOldPassword = view.findViewById(R.id.et_setting_user_password_change_old_assword);
        mEtNewPassword = view.findViewById(R.id.et_setting_user_password_change_new_password);
        mEtPasswordCheck = view.findViewById(R.id.et_setting_user_password_change_new_password_confirm);

        Button btnCancel = view.findViewById(R.id.btn_setting_user_password_change_cancel);
        Button btnExecute = view.findViewById(R.id.btn_setting_user_password_change_execute);

        // Applied to all three password fields, including the current one.
        disableCopyAndPaste(mEtOldPassword);
        disableCopyAndPaste(mEtNewPassword);
        disableCopyAndPaste(mEtPasswordCheck);

        btnExecute.setOnClickListener(v -> {
            // The dialog opens only when every check in checkinputPassWord passes. Otherwise the
            // failing field already shows its error.
            if(checkinputPassWord(mEtOldPassword.getText().toString(), mEtNewPassword.getText().toString(), mEtPasswordCheck.getText().toString())) {
                hideSoftInput();
                mDialogHelper.showConfirmationDialog(0, R.string.setting_user_password_change_confirm, DIALOG_REQUEST_CODE_CHANGE_CONFIRM);
            }
        });

        btnCancel.setOnClickListener(v -> {
            hideSoftInput();
            Callback callback = getCallback();
            if (callback != null) {
                ((OnSettingAccountPswListener)callback).doBack();
            }
        });
        // Clears the field's error as soon as its text is about to change, so an old message does
        // not linger while the user retypes. The two watchers below do the same for their fields.
        mEtOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mOldPasswordLyt.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mNewPasswordLyt.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtPasswordCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mPasswordCheckLyt.setError(null);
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

    @Override
    public void onResume() {
        super.onResume();
        // Masks the new password and its repeat each time the fragment resumes. The
        // current-password field is not touched here.
        mEtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtPasswordCheck.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Checks the fields in the order current, new, confirmation. For each field it tests emptiness
     * first and then the pattern, and the first failure sets its error and returns false. The
     * confirmation is compared to the new password last, exactly and without trimming.
     */
    private boolean checkinputPassWord(String curPW, String nPW, String confPW) {

        if (TextUtils.isEmpty(curPW)) {
            mOldPasswordLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        }

        // Requires 8 to 50 characters drawn from letters, digits and the listed symbols, with at
        // least one lowercase letter, one uppercase letter and one digit. For example, Abcdef12
        // matches, abcdef12 fails for lack of an uppercase letter, and Ab1 fails on length. A
        // space never matches.
        Pattern p = Pattern.compile("^(?=.*?[a-z])(?=.*?[A-Z])(?=.*?\\d)[a-zA-Z\\d\\^$*.\\[\\]{}()?\\-\\\"!@#%&\\/\\\\,><':;|_~`]{8,50}$");
        Matcher m = p.matcher(curPW);
        if (!m.matches()) {
            mOldPasswordLyt.setError(getString(R.string.error_unmatch_pw_format));
            return false;
        }

        if (TextUtils.isEmpty(nPW)) {
            mNewPasswordLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        }

        m = p.matcher(nPW);
        if (!m.matches()) {
            mNewPasswordLyt.setError(getString(R.string.error_unmatch_pw_format));
            return false;
        }


        if (TextUtils.isEmpty(confPW)) {
            mPasswordCheckLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        }

        m = p.matcher(confPW);
        if (!m.matches()) {
            mPasswordCheckLyt.setError(getString(R.string.error_unmatch_pw_format));
            return false;
        }


        // Reached only when both fields already match the pattern, so a mismatch message never
        // hides a format error.
        if (!confPW.equals(nPW)) {
            mPasswordCheckLyt.setError(getString(R.string.password_error_mismatch));
            return false;
        }
        return true;
    }


    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int which) {
        super.onAlertDialogSucceeded(fragment, requestCode, which);
        switch (requestCode) {

            case DIALOG_REQUEST_CODE_CHANGE_CONFIRM:
                // Reads the fields again when the dialog is confirmed and trims them before
                // passing them on.
                if (which == Dialog.BUTTON_POSITIVE) {
                    Callback callback = getCallback();
                    if (callback != null) {
                        ((OnSettingAccountPswListener) callback).changeAccountPassword(mEtOldPassword.getText().toString().trim(),
                                mEtNewPassword.getText().toString().trim());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The host implements this to perform the change and to handle Cancel.
     */
    public interface OnSettingAccountPswListener extends Callback {
        void changeAccountPassword(String oldPsw, String newPsw);

        void doBack();
    }

}
