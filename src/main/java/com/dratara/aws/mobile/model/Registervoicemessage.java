/*
 * Wraps RegistervoicemessageData, which holds one voice_id, in the result, status and data
 * envelope, with each field mapped by Gson to its key.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Registervoicemessage {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private RegistervoicemessageData data;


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


    public void setData(RegistervoicemessageData data) {
        this.data = data;
    }

    /**
     * Returns null if the JSON omits data, so check it before calling getVoiceId.
     */
    public RegistervoicemessageData getData() {
        return data;
    }


}
