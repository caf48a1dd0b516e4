/*
 * Wraps GetpushData in the same result, status and data envelope as the other wrapper classes,
 * each field bound by Gson to its key.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getpush {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetpushData data;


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


    public void setData(GetpushData data) {
        this.data = data;
    }

    /**
     * Returns null when the JSON had no data key, so check it before reading the flags.
     */
    public GetpushData getData() {
        return data;
    }


}
