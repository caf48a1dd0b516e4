/*
 * The presenter fetches payment history and emails bills for a chosen list of history entries. The
 * view shows that history and short toast messages.
 */
package jp.co.ralbevex.amuelink.view;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.PaymentHistoryData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * 支払履歴画面のcontract
 */
public interface SettingPaymentHistoryContract {

    interface PaymentHistoryPresenter extends IPresenter {

        /**
         * 支払い履歴を取得します。
         */
        void getPaymentHistory();

        /**
         * 請求書をメール送信します。
         *
         * @param paymentHistorise 請求書情報
         */
        void sendPaymentBillEmail(List<PaymentHistoryData> paymentHistorise);

    }

    /**
     * makeToast takes an int string resource ID rather than text, so callers pass resource IDs,
     * not literal strings.
     */
    interface View extends BaseView<SettingPaymentHistoryContract.PaymentHistoryPresenter> {

        /**
         * 支払い履歴を表示します。
         *
         * @param historise 支払い履歴データ配列
         */
        void onPaymentHistoryData(List<PaymentHistoryData> historise);

        /**
         * トーストで文字を表示します。
         *
         * @param message リソースID
         */
        void makeToast(int message);

    }

}
