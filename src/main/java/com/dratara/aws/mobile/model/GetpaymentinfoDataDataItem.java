/*
 * Carries one entry with the next payment day as a string, an integer amount and an integer flag,
 * each bound by Gson to its snake_case JSON key.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetpaymentinfoDataDataItem {
    @SerializedName("next_payment_day")
    private String nextPaymentDay;
    @SerializedName("amount")
    private Integer amount;
    /**
     * Typed Integer, not Boolean, so the JSON must hold a number here and Gson rejects a JSON true
     * or false.
     */
    @SerializedName("unpaid_flag")
    private Integer unpaidFlag;


    public void setNextPaymentDay(String nextPaymentDay) {
        this.nextPaymentDay = nextPaymentDay;
    }

    public String getNextPaymentDay() {
        return nextPaymentDay;
    }


    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getAmount() {
        return amount;
    }


    public void setUnpaidFlag(Integer unpaidFlag) {
        this.unpaidFlag = unpaidFlag;
    }

    public Integer getUnpaidFlag() {
        return unpaidFlag;
    }


}
