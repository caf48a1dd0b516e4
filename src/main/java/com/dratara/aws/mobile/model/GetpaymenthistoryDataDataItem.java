/*
 * Maps one JSON object with payment_amount and payment_date keys onto a boxed Integer and a
 * String, so a missing key stays null rather than zero.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetpaymenthistoryDataDataItem {
    @SerializedName("payment_amount")
    private Integer paymentAmount;
    /**
     * The date is kept as the raw JSON string, and nothing here parses or checks its format.
     */
    @SerializedName("payment_date")
    private String paymentDate;


    public void setPaymentAmount(Integer paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public Integer getPaymentAmount() {
        return paymentAmount;
    }


    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }


}
