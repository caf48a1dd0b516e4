package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.ralbevex.amuelink.R;

/**
 * 手続きの一時完了画面 Fragment
 */

public class DirectDeviceRegisterTemporaryFinishFragment extends BaseFragment {

    private Button mPaymentConfirmBtn;
    private Button mToMainBtn;

    /**
     * コンストラクタ
     */
    public static DirectDeviceRegisterTemporaryFinishFragment newInstance() {
        return new DirectDeviceRegisterTemporaryFinishFragment();
    }

    /**
     * @param inflater the LayoutInflater object that can be used to inflate any view in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous state.
     *
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_direct_device_register_temporary_finish, container, false);
        mPaymentConfirmBtn = view.findViewById(R.id.btn_payment_confirm);
        mToMainBtn = view.findViewById(R.id.btn_main_button);
        mPaymentConfirmBtn.setOnClickListener(this);
        mToMainBtn.setOnClickListener(this);

        TextView tvDescription = view.findViewById(R.id.tv_description);
        // This lets tv_description scroll its own text inside its bounds.
        tvDescription.setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTemporaryFinishListener. Otherwise attaching fails at once.
        if (!(context instanceof OnTemporaryFinishListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnTemporaryFinishListener");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!isPassedEnoughTime()) {
            return;
        }

        // Without a callback, the click is dropped with no navigation.
        OnTemporaryFinishListener listener = (OnTemporaryFinishListener) getCallback();
        if (listener == null) {
            return;
        }
        // Only the two buttons registered in onCreateView are routed. Any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_payment_confirm:
                listener.transitToPaymentConfirmScreen();
                break;
            case R.id.btn_main_button:
                listener.transitToMain();
                break;
            default:
                break;
        }

    }

    public interface OnTemporaryFinishListener extends Callback {
        /**
         * transit to main page
         */
        void transitToMain();

        /**
         * transit to payment confirm page
         */
        void transitToPaymentConfirmScreen();
    }

}
