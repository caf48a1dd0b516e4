/*
 * Maps a Gson response envelope with a "result" flag, a Statusmodel under "status" and a
 * GetpaymenthistoryData under "data".
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getpaymenthistory {
    /**
     * Boxed, so a missing key leaves null and unboxing it throws NullPointerException.
     */
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetpaymenthistoryData data;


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


    public void setData(GetpaymenthistoryData data) {
        this.data = data;
    }

    public GetpaymenthistoryData getData() {
        return data;
    }


}
