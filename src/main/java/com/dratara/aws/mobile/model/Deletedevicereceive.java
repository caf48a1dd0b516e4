/*
 * Maps the device_id JSON key to a boxed Integer, which is null when the key is missing.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Deletedevicereceive {
    @SerializedName("device_id")
    private Integer deviceId;


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }


}
