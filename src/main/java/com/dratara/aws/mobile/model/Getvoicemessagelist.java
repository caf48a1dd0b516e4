/*
 * Wraps GetvoicemessagelistData in the result, status and data envelope; the message entries sit
 * one level further down, under results.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getvoicemessagelist {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetvoicemessagelistData data;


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


    public void setData(GetvoicemessagelistData data) {
        this.data = data;
    }

    /**
     * Callers reach the entries through getData().getResults(), and either step can be null.
     */
    public GetvoicemessagelistData getData() {
        return data;
    }


}
