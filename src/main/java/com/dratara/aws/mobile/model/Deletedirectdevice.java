/*
 * Pairs a device_id with a reason, both as strings. Unlike the Integer device_id in
 * Deletedevicereceive, this id is a String, so a numeric JSON id is read as text.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Deletedirectdevice {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("reason")
    private String reason;


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }


}
