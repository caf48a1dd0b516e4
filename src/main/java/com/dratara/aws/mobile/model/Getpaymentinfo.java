/*
 * Wraps a reply in three parts under the keys result, status and data, where data nests
 * GetpaymentinfoData and its item list, so entries are reached through getData().getData().
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getpaymentinfo {
    /**
     * Boolean rather than boolean, so check for null before unboxing when the key is absent.
     */
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetpaymentinfoData data;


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


    public void setData(GetpaymentinfoData data) {
        this.data = data;
    }

    public GetpaymentinfoData getData() {
        return data;
    }


}
