package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import jp.co.ralbevex.amuelink.R;

/**
 * This class define login reissue fragment.
 * This fragment will display about reset password screen.
 */
public class LoginReissueFragment extends BaseFragment {
    /**
     * display error layout.
     */
    private TextInputLayout mReissueLoginIdLyt;
    /**
     * edittext login id.
     */
    private EditText mEtReissueLoginId;
    /**
     * button issue.
     */
    private Button mBtnIssue;

    /**
     * Instantiates a new LoginReissueFragment.
     *
     * @return A new instance of fragment LoginReissueFragment.
     */
    public static LoginReissueFragment newInstance() {
        return new LoginReissueFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_login_reissue, container, false);

        mReissueLoginIdLyt = view.findViewById(R.id.lyt_reissue_login_id_id);
        mEtReissueLoginId = view.findViewById(R.id.et_reissue_login_id);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnIssue = view.findViewById(R.id.btn_reissue);
        mBtnIssue.setOnClickListener(this);

        // Editing clears the error, which checkInput otherwise treats as blocking.
        mEtReissueLoginId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                mReissueLoginIdLyt.setError(null);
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
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The host activity must implement OnLoginReissueListener, and attaching to any other
        // context throws at once. The casts in onClick and forgotPassword rely on this.
        if (!(context instanceof LoginReissueFragment.OnLoginReissueListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginReissueListener");
        }
    }

    @Override
    public void onClick(final View view) {
        // A null view, or a click that isPassedEnoughTime() rejects, does nothing and leaves the
        // soft keyboard open.
        if (view == null || !isPassedEnoughTime()) {
            return;
        }

        hideSoftInput();

        switch (view.getId()) {
            case R.id.btn_cancel:
                BaseFragment.Callback callback = getCallback();
                if (callback != null) {
                    ((LoginReissueFragment.OnLoginReissueListener) callback).backToLogin();
                }
                break;
            case R.id.btn_reissue:
                forgotPassword();
                break;
        }
    }

    /**
     * Judge whether data is valid or not.
     * If data is valid, request password reissue.
     */
    private void forgotPassword() {
        if (!checkInput()) {
            return;
        }

        BaseFragment.Callback callback = getCallback();
        // Only the trimmed login id is sent. A null callback drops the request without notice.
        if (callback != null) {
            ((LoginReissueFragment.OnLoginReissueListener) callback).forgotPassword(
                    mEtReissueLoginId.getText().toString().trim()
            );
        }
    }

    /**
     * check whether input data is valid or not.
     *
     * @return  result of check
     */
    private boolean checkInput() {
        // Emptiness is tested on the trimmed text, so input made only of spaces is rejected here.
        if (TextUtils.isEmpty(mEtReissueLoginId.getText().toString().trim())) {
            mReissueLoginIdLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else if (!TextUtils.isEmpty(mReissueLoginIdLyt.getError())) {
            return false;
        }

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
         * invoke password reissue request.
         * @param loginId login-id
         */
        void forgotPassword(final String loginId);
    }
}
