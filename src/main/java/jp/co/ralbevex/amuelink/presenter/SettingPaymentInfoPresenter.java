/*
 * Fetches payment information and shows the view a single summary. The summary is the amount and
 * date of the first returned item, plus a flag that tells whether any returned item is unpaid. The
 * flag is kept in a field and recomputed on each successful result. Failed results reach the view
 * as server errors, and exceptions are passed to onError.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getpaymentinfo;
import com.dratara.aws.mobile.model.GetpaymentinfoDataDataItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.PaymentInfoData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.view.SettingPaymentInfoContract;

public class SettingPaymentInfoPresenter extends BasePresenter implements SettingPaymentInfoContract.PaymentInfoPresenter {

    private SettingPaymentInfoContract.View mView;
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();
    /**
     * Set to true by any unpaid item. It is cleared again each time a successful result is
     * processed.
     */
    private boolean mPaymentPreferenceIconFlag;
    private Context mContext;

    public SettingPaymentInfoPresenter(Context aContext, SettingPaymentInfoContract.View aView) {
        mContext = aContext;
        mView = aView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Starts the request. Because start does nothing, payment data loads only when this method is
     * called.
     */
    public void paymentGetInfo() {

        mAPIWrapper.paymentGetInfo(mContext,new Callback<Getpaymentinfo>() {
            @Override
            public void onResult(Getpaymentinfo aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(),errorData.getReason());
                    return;
                }
                List<GetpaymentinfoDataDataItem> paymentInfoList = aResult.getData().getData();
                List<PaymentInfoData> paymentInfoDataList = new ArrayList<>();
                mPaymentPreferenceIconFlag = false;
                // Every item is converted even though only the first is shown, because the unpaid
                // check must cover all of them.
                for (GetpaymentinfoDataDataItem item : paymentInfoList) {
                    // An unpaid flag value of 1 marks the item as unpaid; any other value leaves
                    // the flag unchanged.
                    if (item.getUnpaidFlag().intValue() == 1) {
                        mPaymentPreferenceIconFlag = true;
                    }
                    PaymentInfoData paymentInfoData = convertToPaymentInfoData(item);
                    paymentInfoDataList.add(paymentInfoData);
                }

                // With an empty list, the view receives nothing. For example, items [paid, unpaid]
                // show the first item's amount and date with the flag set to true.
                if (paymentInfoDataList.size() > 0) {
                    PaymentInfoData paymentInfoData = paymentInfoDataList.get(0);
                    mView.onPaymentInfoData(paymentInfoData.getPaymentAmount(), paymentInfoData.getPaymentInfoDate(),mPaymentPreferenceIconFlag);
                }
            }

            @Override
            public void onError(Exception aE) {
                mView.onError(aE);
            }
        }, false);
    }
}
