/*
 * Serves the credit card settings screen: it loads the registered card, replaces it using a new
 * card token, reads the account's unpaid flag and triggers the overdue payment call. Each method
 * makes one asynchronous API call and reports its outcome to the view. Most of them send a false
 * result flag through handleServerError to onServerError, but paymentOverdue only logs such
 * failures and reports a plain success or failure instead.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Checkescottuserdeletepossible;
import com.dratara.aws.mobile.model.Getcreditcardinfo;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.CardInfoData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.view.SettingCardInfoContract;

/**
 * カード情報ページPresenter
 *
 */
public class SettingCardInfoPresenter extends BasePresenter implements SettingCardInfoContract.Presenter {
    private Context mContext;
    private SettingCardInfoContract.View mView;
    private APIWrapper mAPIWrapper;

    public SettingCardInfoPresenter(Context aContext, SettingCardInfoContract.View aView) {
        mAPIWrapper = AWSManager.getInstance().createApiInstance();

        this.mContext = aContext;
        this.mView = aView;

        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchCardInfo();
    }

    @Override
    public void fetchCardInfo() {
        mAPIWrapper.getCardInfo(mContext, new Callback<Getcreditcardinfo>() {
            @Override
            public void onResult(Getcreditcardinfo aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // The card data is converted first, and only its number and expiry are passed on
                // to the view.
                CardInfoData cardInfoData = convertToCardInfoData(aResult.getData());
                mView.onFetchCardInfoCompleted(cardInfoData.getCardNo(), cardInfoData.getCardExp());
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void updateCard(String aCardToken) {
        // The card token is sent as given; the view is told only that the update finished, with no
        // card data returned.
        mAPIWrapper.updateCard(mContext, aCardToken, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                mView.onUpdateCardCompleted();
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void fetchPaymentStatus() {
        mAPIWrapper.getPaymentStatus(mContext, new Callback<Checkescottuserdeletepossible>() {
            @Override
            public void onResult(Checkescottuserdeletepossible aResult) {
                if (!aResult.getResult()) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    mView.onServerError(data.getErrorCode(), data.getReason());
                    return;
                }

                // The unpaid flag is forwarded as received for the view to act on.
                int paymentStatus = aResult.getData().getUnpaidFlag();
                mView.onFetchPaymentStatusCompleted(paymentStatus);
            }

            @Override
            public void onError(Exception aException) {
                mView.onError(aException);
            }
        }, true);
    }

    @Override
    public void paymentOverdue() {
        mAPIWrapper.paymentOverdue(mContext, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel aResult) {
                boolean isSuccess = aResult.getResult();
                // A server-side failure here is only logged with its mapped code and reason; it is
                // not sent to onServerError.
                if (!isSuccess) {
                    AwsErrorData data = handleServerError(aResult.getStatus());
                    Logger.e("[server] errorCode:" + data.getErrorCode() + ", errorMessage:" + data.getReason());
                }
                // The view always gets onPaymentCompleted: true on server success and false
                // otherwise.
                mView.onPaymentCompleted(isSuccess);
            }

            @Override
            public void onError(Exception aException) {
                // A call failure is printed and reported as false through the same
                // onPaymentCompleted callback instead of onError.
                aException.printStackTrace();
                mView.onPaymentCompleted(false);
            }
        }, true);
    }
}
