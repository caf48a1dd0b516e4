package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * カード情報画面のcontract
 */
public interface SettingCardInfoContract {

    /**
     * updateCard takes a card token ID, not card details. paymentOverdue reports back through
     * onPaymentCompleted.
     */
    interface Presenter extends IPresenter {

        /**
         * カード情報取得
         */
        void fetchCardInfo();

        /**
         * クレジットカード変更
         * @param tokenId カードトークンID
         */
        void updateCard(String tokenId);

        /**
         * 支払い状況リクエスト
         */
        void fetchPaymentStatus();

        /**
         * 支払期限切れ対応
         */
        void paymentOverdue();
    }

    /**
     * Card number and expiry arrive as Strings. The overdue handling result is a boolean rather
     * than an error callback.
     */
    interface View extends BaseView<Presenter> {


        /**
         * カード情報を取得した時に呼び出されます
         * @param cardNumber カード番号
         * @param expiry 有効期限
         */
        void onFetchCardInfoCompleted(String cardNumber, String expiry);

        /**
         * クレジットカード変更完了
         */
        void onUpdateCardCompleted();

        /**
         * 支払い状況取得完了
         *
         * @param paymentStatus 支払い状況
         */
        void onFetchPaymentStatusCompleted(int paymentStatus);

        /**
         * 支払期限切れ対応完了
         *
         * @param fetchResult 処理結果
         */
        void onPaymentCompleted(boolean fetchResult);

    }
}
