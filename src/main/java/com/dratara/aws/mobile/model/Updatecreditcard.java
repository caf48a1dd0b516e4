/*
 * Carries a single payment token string, which Gson maps to payment_token. The value is stored and
 * returned unchanged, with no format check.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatecreditcard   {
        @SerializedName("payment_token")
    private String paymentToken = null;

    /**
     * 支払いトークン
     * @return paymentToken
     **/
    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }
}
