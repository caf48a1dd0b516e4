/*
 * Maps a Gson response envelope whose "data" object carries a single "url" string, beside the
 * "result" flag and a Statusmodel under "status".
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Getnoticeinfo {
    /**
     * Null when the key is absent, so avoid unboxing it directly.
     */
    @SerializedName("result")
    private Boolean result;
    @SerializedName("status")
    private Statusmodel status;
    @SerializedName("data")
    private GetnoticeinfoData data;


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


    public void setData(GetnoticeinfoData data) {
        this.data = data;
    }

    public GetnoticeinfoData getData() {
        return data;
    }


}
