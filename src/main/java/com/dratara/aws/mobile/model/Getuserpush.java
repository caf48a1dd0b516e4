/*
 * Uses the result, status and data envelope, but its data field is typed Setuserpushreceive
 * instead of a class of its own, so the data payload must fit that class's fields.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getuserpush {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    /**
     * Changing Setuserpushreceive therefore also changes how this payload is parsed.
     */
    @SerializedName("data")
    private Setuserpushreceive data;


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


    public void setData(Setuserpushreceive data) {
        this.data = data;
    }

    public Setuserpushreceive getData() {
        return data;
    }


}
