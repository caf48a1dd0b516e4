/*
 * Maps a Gson response envelope whose "data" object carries an amount and two date strings, beside
 * the "result" flag and a Statusmodel under "status".
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getpaymentconfirmation {
    /**
     * Null when the key is absent, so prefer Boolean.TRUE.equals over unboxing.
     */
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetpaymentconfirmationData data;


    public void setResult(Boolean result) {
        this.result = result;
    }

    public Boolean getResult() {
        return result;
    }


    public void setStatus(Statusmodel status) {
        this.status = status;
    }

    public Statusmodel getStatus() {
        return status;
    }


    public void setData(GetpaymentconfirmationData data) {
        this.data = data;
    }

    public GetpaymentconfirmationData getData() {
        return data;
    }


}
