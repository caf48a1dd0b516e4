/*
 * Wraps a response in three parts, each read by Gson from its own key: a Boolean result under
 * result, a Statusmodel with error code and reason under status, and an
 * UpdatearealearningmapsettingData payload under data. Any of the three can be null when its key
 * is missing, so callers should check each one before use.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatearealearningmapsetting   {
        @SerializedName("result")
    private Boolean result = null;

        @SerializedName("status")
    private Statusmodel status = null;

        @SerializedName("data")
    private UpdatearealearningmapsettingData data = null;

    /**
     * 処理結果
     * @return result
     **/
    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    /**
     * ステータス系
     * @return status
     **/
    public Statusmodel getStatus() {
        return status;
    }

    public void setStatus(Statusmodel status) {
        this.status = status;
    }

    /**
     * Get data
     * @return data
     **/
    public UpdatearealearningmapsettingData getData() {
        return data;
    }

    public void setData(UpdatearealearningmapsettingData data) {
        this.data = data;
    }
}
