/*
 * Holds one payment entry as a date string and an integer amount, which Gson maps to the JSON keys
 * payment_date and payment_amount.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class SetpaymentemailBillDataItem   {
        @SerializedName("payment_date")
    private String paymentDate = null;

        /**
         * This is a boxed Integer, so an absent amount stays null, and a caller that unboxes it
         * must check for null first.
         */
        @SerializedName("payment_amount")
    private Integer paymentAmount = null;

    /**
     * 支払い日
     * @return paymentDate
     **/
    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    /**
     * 請求金額
     * @return paymentAmount
     **/
    public Integer getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(Integer paymentAmount) {
        this.paymentAmount = paymentAmount;
    }
}
