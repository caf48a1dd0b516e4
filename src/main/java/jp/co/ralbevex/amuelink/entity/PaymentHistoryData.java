/*
 * Represents one past payment: an amount and the date string of that payment. It implements
 * Comparable so a list of these can be sorted newest first, and compareTo parses both stored date
 * strings through DateUtil on each call.
 */
package jp.co.ralbevex.amuelink.entity;

import java.util.Date;

import jp.co.ralbevex.amuelink.utils.DateUtil;

/**
 * 支払い履歴情報
 */
public class PaymentHistoryData implements Comparable<PaymentHistoryData> {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 支払い料金
     */
    private Integer mPaymentAmount;

    /**
     * 支払い履歴日
     */
    private String mPaymentHistoryDate;

    //---------------------------------------
    // 比較
    //---------------------------------------

    /**
     * 支払い履歴日の降順でソート
     */
    @Override
    public int compareTo(PaymentHistoryData otbData) {
        // The other object's date is parsed first and used as the receiver of the final
        // comparison, which reverses the natural order: if this entry is later, the other date is
        // earlier, the result is negative, and this entry sorts ahead.
        Date paymentHistoryData = DateUtil.convertStrToDate(otbData.getPaymentHistoryDate(), "yyyyMMddHHmmss");
        Date paymentHistoryData2 = DateUtil.convertStrToDate(
                getPaymentHistoryDate(), "yyyyMMddHHmmss");
        return paymentHistoryData.compareTo(paymentHistoryData2);
    }

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 支払い料金を取得する
     * @return mPaymentAmount
     */
    public Integer getPaymentAmount() {
        return mPaymentAmount;
    }

    /**
     * 支払い履歴日を取得する
     * @return mPaymentHistoryDate
     */
    public String getPaymentHistoryDate() {
        return mPaymentHistoryDate;
    }

    /**
     * 支払い料金を設定する
     * @param paymentAmount
     */
    public void setPaymentAmount(Integer paymentAmount) {
        mPaymentAmount = paymentAmount;
    }

    /**
     * 支払い履歴日を設定する
     * @param paymentHistoryDate
     */
    public void setPaymentHistoryDate(String paymentHistoryDate) {
        mPaymentHistoryDate = paymentHistoryDate;
    }
}
