/*
 * Wraps GetvoicemessageData, a single voice_message string, in the result, status and data
 * envelope, with each field mapped by Gson to its key.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getvoicemessage {
    /**
     * A null result means the key was missing, which is distinct from false.
     */
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetvoicemessageData data;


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


    public void setData(GetvoicemessageData data) {
        this.data = data;
    }

    public GetvoicemessageData getData() {
        return data;
    }


}
