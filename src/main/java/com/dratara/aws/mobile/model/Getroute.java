/*
 * Wraps GetrouteData under the result, status and data keys, so a reply reaches its point list
 * through getData().getResults().
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getroute {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetrouteData data;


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


    public void setData(GetrouteData data) {
        this.data = data;
    }

    /**
     * Either step of that chain is null when the JSON leaves out the key.
     */
    public GetrouteData getData() {
        return data;
    }


}
