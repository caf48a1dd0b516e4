/*
 * Holds a single device_id integer for Gson; it is boxed, so an absent key leaves it null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Resetarealearningmapreceive {
    @SerializedName("device_id")
    private Integer deviceId;


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }


}
