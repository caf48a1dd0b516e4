/*
 * Holds one element of the "results" array, pairing a numeric "device_id" with its "device_name"
 * string.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetdirectdeviceuserDataResultsItem {
    /**
     * Integer rather than int, so a missing id reads as null; a fractional or out-of-range JSON
     * number makes Gson reject the parse.
     */
    @SerializedName("device_id")
    private Integer deviceId;
    @SerializedName("device_name")
    private String deviceName;


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }


}
