/*
 * Shows the amount, next debit date and expiration date for a directly registered device, and lets
 * the user go on to the device reference step. onCreateView fills the three text views with labels
 * and blank values, then asks the host to fetchPaymentInfo. The host is expected to answer by
 * calling initPaymentInfo, which rewrites the same views with real values. The payment button
 * hands control back to the host through fetchDeviceReference.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.PaymentConfirmationData;
import jp.co.ralbevex.amuelink.utils.DateUtil;

/**
 * Payment confirmation.
 */
public class DirectDeviceRegisterPaymentConfirmationFragment extends BaseFragment {
    private TextView mPaymentAmount;
    private TextView mNextPaymentDate;
    private TextView mExpirationDate;

    /**
     * コンストラクタ
     */
    public static DirectDeviceRegisterPaymentConfirmationFragment newInstance() {
        return new DirectDeviceRegisterPaymentConfirmationFragment();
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
        View view = inflater.inflate(R.layout.fragment_direct_device_register_payment_confirmation, container, false);

        mPaymentAmount = view.findViewById(R.id.tv_money);
        mNextPaymentDate = view.findViewById(R.id.tv_next_debit_date);
        mExpirationDate = view.findViewById(R.id.tv_expiration_date);

        // Only the part of the money string before its first line break is shown, with the break
        // kept, as a placeholder until real data arrives.
        String[] paymentConfirmMoney = getString(R.string.direct_device_register_payment_confirm_money).split("\n");
        String temp = paymentConfirmMoney[0] + "\n";
        mPaymentAmount.setText(temp);
        // The date labels are formatted with an empty argument, which leaves their value slot
        // blank until initPaymentInfo runs.
        mNextPaymentDate.setText(getResources().getString(R.string.direct_device_register_payment_confirm_next_debit_date, ""));
        mExpirationDate.setText(getResources().getString(R.string.direct_device_register_payment_confirm_expiration_date, ""));

        Button paymentButton = view.findViewById(R.id.btn_payment_button);
        paymentButton.setOnClickListener(this);

        // The request is made only after the text views are assigned, so a reply through
        // initPaymentInfo finds them ready. A null callback skips the request and leaves the
        // placeholders showing.
        OnPaymentConfirmationListener listener = (OnPaymentConfirmationListener) getCallback();
        if (listener != null) {
            listener.fetchPaymentInfo();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnPaymentConfirmationListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnPaymentConfirmationListener");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click acts only when isPassedEnoughTime() is true and a callback exists, and only the
        // payment button triggers anything.
        if (!isPassedEnoughTime()) {
            return;
        }

        OnPaymentConfirmationListener listener = (OnPaymentConfirmationListener) getCallback();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_payment_button) {
            listener.fetchDeviceReference();
        }
    }

    /**
     * Init PaymentConfirmationData
     *
     * @param data PaymentConfirmationData
     */
    public void initPaymentInfo(PaymentConfirmationData data) {
        // Null data leaves the screen unchanged. This method writes to views assigned in
        // onCreateView, so it must not run before that.
        if (data == null) {
            return;
        }
        // A zero or negative amount shows the label with a blank value. Otherwise the number is
        // inserted unformatted; for example, 1500 becomes "1500".
        if (data.getPaymentAmount() <= 0) {
            mPaymentAmount.setText(getResources().getString(R.string.direct_device_register_payment_confirm_money, ""));
        } else {
            mPaymentAmount.setText(getResources().getString(R.string.direct_device_register_payment_confirm_money, String.valueOf(data.getPaymentAmount())));
        }
        // An empty or null date gives a blank value. Otherwise DateUtil.convertDateTimeToDate
        // reformats it with mActivity, and the expiration date below follows the same rule.
        if (TextUtils.isEmpty(data.getNextPaymentDate())) {
            mNextPaymentDate.setText(getResources().getString(R.string.direct_device_register_payment_confirm_next_debit_date, ""));
        } else {
            mNextPaymentDate.setText(getResources().getString(R.string.direct_device_register_payment_confirm_next_debit_date,
                            DateUtil.convertDateTimeToDate(mActivity, data.getNextPaymentDate())));
        }

        if (TextUtils.isEmpty(data.getExpirationDate())) {
            mExpirationDate.setText(getResources().getString(R.string.direct_device_register_payment_confirm_expiration_date, ""));
        } else {
            mExpirationDate.setText(getResources().getString(R.string.direct_device_register_payment_confirm_expiration_date,
                            DateUtil.convertDateTimeToDate(mActivity, data.getExpirationDate())));
        }
    }

    public interface OnPaymentConfirmationListener extends Callback {
        void fetchDeviceReference();

        void fetchPaymentInfo();
    }
}
