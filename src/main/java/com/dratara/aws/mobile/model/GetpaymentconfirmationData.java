/*
 * Holds the data object of that response: an integer "payment_amount" and the "next_payment_day"
 * and "valid_date" strings.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetpaymentconfirmationData {
    /**
     * Whole-number amount; a value with a fraction such as 980.5 makes Gson reject the response,
     * and a missing key leaves null.
     */
    @SerializedName("payment_amount")
    private Integer paymentAmount;
    /**
     * Both dates stay raw strings, so comparing or formatting them is left to callers.
     */
    @SerializedName("next_payment_day")
    private String nextPaymentDay;
    @SerializedName("valid_date")
    private String validDate;


    public void setPaymentAmount(Integer paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public Integer getPaymentAmount() {
        return paymentAmount;
    }


    public void setNextPaymentDay(String nextPaymentDay) {
        this.nextPaymentDay = nextPaymentDay;
    }

    public String getNextPaymentDay() {
        return nextPaymentDay;
    }


    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getValidDate() {
        return validDate;
    }


}
