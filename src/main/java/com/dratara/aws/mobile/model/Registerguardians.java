/*
 * Wraps RegisterguardiansData in the result, status and data envelope, each field bound by Gson to
 * its JSON key with a getter and setter pair.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Registerguardians {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    /**
     * Null when data is absent from the JSON, so check it before use.
     */
    @SerializedName("data")
    private RegisterguardiansData data;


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


    public void setData(RegisterguardiansData data) {
        this.data = data;
    }

    public RegisterguardiansData getData() {
        return data;
    }


}
