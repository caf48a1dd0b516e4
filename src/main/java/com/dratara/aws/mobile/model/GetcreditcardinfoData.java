/*
 * Keeps card_no and card_exp as strings exactly as sent; this class does no formatting, parsing or
 * expiry check.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetcreditcardinfoData {
    @SerializedName("card_no")
    private String cardNo;
    @SerializedName("card_exp")
    private String cardExp;


    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }


    public void setCardExp(String cardExp) {
        this.cardExp = cardExp;
    }

    public String getCardExp() {
        return cardExp;
    }


}
