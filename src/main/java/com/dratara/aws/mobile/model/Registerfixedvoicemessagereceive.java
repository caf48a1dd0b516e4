/*
 * Pairs a sentence_id with a device_id, both boxed Integers bound by Gson to those keys.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Registerfixedvoicemessagereceive {
    @SerializedName("sentence_id")
    private Integer sentenceId;
    /**
     * Unlike Registervoicemessegereceive, this holds a single device id, not a list.
     */
    @SerializedName("device_id")
    private Integer deviceId;


    public void setSentenceId(Integer sentenceId) {
        this.sentenceId = sentenceId;
    }

    public Integer getSentenceId() {
        return sentenceId;
    }


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }


}
