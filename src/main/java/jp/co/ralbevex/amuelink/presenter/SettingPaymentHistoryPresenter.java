/*
 * Fetches the user's payment history and requests billing e-mails for chosen history entries
 * through the API wrapper, then reports the outcome to the view. Both requests store their
 * AsyncTask in the same field, so the field holds whichever request started last. Failed results
 * are turned into an error code and a reason by handleServerError before they reach the view.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getpaymenthistory;
import com.dratara.aws.mobile.model.GetpaymenthistoryDataDataItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.PaymentHistoryData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.view.SettingPaymentHistoryContract;

public class SettingPaymentHistoryPresenter extends BasePresenter implements SettingPaymentHistoryContract.PaymentHistoryPresenter {

    private SettingPaymentHistoryContract.View mView;
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();
    private List<PaymentHistoryData> mPaymentHistoryList = new ArrayList<>();
    /**
     * Shared by both requests; each new call replaces the task of the previous one.
     */
    private AsyncTask mPaymentHistoryListAsyncTask;
    private Context mContext;

    public SettingPaymentHistoryPresenter(Context aContext,SettingPaymentHistoryContract.View aView) {
        mContext = aContext;
        mView = aView;
        mView.setPresenter(this);
    }

    @Override
    public void sendPaymentBillEmail(List<PaymentHistoryData> aPaymentHistoryDataList) {

        // On success the view shows the "sent" toast. On a failed result, the status is routed to
        // the server-error path instead.
        mPaymentHistoryListAsyncTask = mAPIWrapper.paymentSendBillEmail(mContext,aPaymentHistoryDataList, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(),errorData.getReason());
                    return;
                }
                mView.makeToast(R.string.setting_payment_history_send_toast_message);
            }

            @Override
            public void onError(Exception aE) {
                mView.onError(aE);
            }
        }, false);
        // Runs as soon as the request is started, before any result. The "sending" message
        // therefore appears first, and the "sent" message or an error follows when the callback
        // fires.
        mView.makeToast(R.string.setting_payment_history_sending_toast_message);
    }

    @Override
    public void getPaymentHistory() {

        mPaymentHistoryListAsyncTask = mAPIWrapper.paymentUserHistoryGet(mContext, new Callback<Getpaymenthistory>() {
            @Override
            public void onResult(Getpaymenthistory aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(),errorData.getReason());
                    return;
                }

                List<GetpaymenthistoryDataDataItem> paymentHistoryList = aResult.getData().getData();
                // A null or empty list is reported through the server-error path using the
                // response status, so this method never passes an empty history to the view.
                if (paymentHistoryList == null || paymentHistoryList.size() == 0) {
                    AwsErrorData errorData = handleServerError(aResult.getStatus());
                    mView.onServerError(errorData.getErrorCode(),errorData.getReason());
                    return;
                }
                List<PaymentHistoryData> paymentHistoryDataList = new ArrayList<>();

                // Each item keeps only its amount and date, in the same order. For example, two
                // response items become a two-element list with the first item first.
                for (GetpaymenthistoryDataDataItem item : paymentHistoryList) {
                    PaymentHistoryData paymentHistoryData = new PaymentHistoryData();
                    paymentHistoryData.setPaymentAmount(item.getPaymentAmount());
                    paymentHistoryData.setPaymentHistoryDate(item.getPaymentDate());
                    paymentHistoryDataList.add(paymentHistoryData);
                }

                mView.onPaymentHistoryData(paymentHistoryDataList);
            }

            @Override
            public void onError(Exception aE) {
                mView.onError(aE);
            }
        }, false);
    }

    /**
     * Does nothing; history is loaded only when getPaymentHistory is called.
     */
    @Override
    public void start() {

    }
}
