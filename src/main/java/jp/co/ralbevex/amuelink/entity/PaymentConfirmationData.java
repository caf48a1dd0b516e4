/*
 * Carries the figures for confirming a payment: an expiration date and a next payment date, both
 * kept as unparsed strings, and the amount as a primitive int. Unlike the history and info
 * holders, the amount here can never be null.
 */
package jp.co.ralbevex.amuelink.entity;

/**
 * 支払い確認情報
 */
public class PaymentConfirmationData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 有効期限
     */
    private String mExpirationDate;

    /**
     * 次回支払い日
     */
    private String mNextPaymentDate;

    /**
     * 料金
     */
    private int mPaymentAmount;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 有効期限を取得する
     * @return mExpirationDate
     */
    public String getExpirationDate() {
        return mExpirationDate;
    }

    /**
     * 次回支払い日を取得する
     * @return mNextPaymentDate
     */
    public String getNextPaymentDate() {
        // Returned as the raw string that was set, or null if it was never set.
        return mNextPaymentDate;
    }

    /**
     * 料金を取得する
     * @return mPaymentAmount
     */
    public int getPaymentAmount() {
        // Returns 0 until setPaymentAmount is called, so an unset amount and a zero charge look
        // the same.
        return mPaymentAmount;
    }

    /**
     * 有効期限を設定する
     * @param expirationDate
     */
    public void setExpirationDate(String expirationDate) {
        mExpirationDate = expirationDate;
    }

    /**
     * 次回支払い日を設定する
     * @param nextPaymentDate
     */
    public void setNextPaymentDate(String nextPaymentDate) {
        mNextPaymentDate = nextPaymentDate;
    }

    /**
     * 料金を設定する
     * @param paymentAmount
     */
    public void setPaymentAmount(int paymentAmount) {
        mPaymentAmount = paymentAmount;
    }
}
