package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * 支払い情報画面のcontract
 */
public interface SettingPaymentInfoContract {

    /**
     * Declares no operations; data reaches the view through onPaymentInfoData.
     */
    interface PaymentInfoPresenter extends IPresenter {

    }

    /**
     * status and isCourse are boxed types, so null can reach the view.
     */
    interface View extends BaseView<SettingPaymentInfoContract.PaymentInfoPresenter> {

        /**
         * 支払い情報を表示します。
         *
         * @param status     支払い状況
         * @param cardNumber カード番号
         * @param isCourse   true:コースである
         */
        void onPaymentInfoData(Integer status, String cardNumber, Boolean isCourse);

    }
}
