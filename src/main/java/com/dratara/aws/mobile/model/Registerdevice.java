/*
 * Wraps RegisterdeviceData, which carries one device_id, in the result, status and data envelope,
 * so the id is read as getData().getDeviceId().
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Registerdevice {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    /**
     * Null when the JSON has no data key, which callers must check before chaining.
     */
    @SerializedName("data")
    private RegisterdeviceData data;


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


    public void setData(RegisterdeviceData data) {
        this.data = data;
    }

    public RegisterdeviceData getData() {
        return data;
    }


}
