/*
 * Holds one payment notice: an amount, a date string and an unpaid flag, all nullable. Sorting
 * uses only the date, parsed with the year-to-second pattern on every comparison. The amount and
 * the flag play no part, so two notices with equal dates compare as 0 and keep their relative
 * order under a stable sort.
 */
package jp.co.ralbevex.amuelink.entity;

import java.util.Date;

import jp.co.ralbevex.amuelink.utils.DateUtil;

/**
 * 支払い案内情報
 */
public class PaymentInfoData implements Comparable<PaymentInfoData> {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 金額
     */
    private Integer mPaymentAmount;

    /**
     * 支払い情報日付
     */
    private String mPaymentInfoDate;

    /**
     * 未払いかどうか
     */
    private Integer mUnpaidFlag;

    //---------------------------------------
    // 比較
    //---------------------------------------

    /**
     * 支払い情報日付の降順でソート
     */
    @Override
    public int compareTo(PaymentInfoData otbData) {
        Date paymentHistoryData = DateUtil.convertStrToDate(otbData.getPaymentInfoDate(), "yyyyMMddHHmmss");
        Date paymentHistoryData2 = DateUtil.convertStrToDate(
                getPaymentInfoDate(), "yyyyMMddHHmmss");
        // The other notice's date is the receiver and this one's is the argument, which gives
        // descending order: a later date here makes the result negative, so this notice is placed
        // first.
        return paymentHistoryData.compareTo(paymentHistoryData2);
    }

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 金額を取得する
     * @return mPaymentAmount
     */
    public Integer getPaymentAmount() {
        return mPaymentAmount;
    }

    /**
     * 支払い情報日付を取得する
     * @return mPaymentInfoDate
     */
    public String getPaymentInfoDate() {
        return mPaymentInfoDate;
    }

    /**
     * 未払いかどうかを取得する
     * @return mUnpaidFlag
     */
    public Integer getUnpaidFlag() {
        // Returned as set; this class does not define which values mean unpaid.
        return mUnpaidFlag;
    }

    /**
     * 金額を設定する
     * @param paymentAmount
     */
    public void setPaymentAmount(Integer paymentAmount) {
        mPaymentAmount = paymentAmount;
    }

    /**
     * 支払い情報日付を設定する
     * @param paymentInfoDate
     */
    public void setPaymentInfoDate(String paymentInfoDate) {
        mPaymentInfoDate = paymentInfoDate;
    }

    /**
     * 未払いかどうかを設定する
     * @param unpaidFlag
     */
    public void setUnpaidFlag(Integer unpaidFlag) {
        mUnpaidFlag = unpaidFlag;
    }
}
