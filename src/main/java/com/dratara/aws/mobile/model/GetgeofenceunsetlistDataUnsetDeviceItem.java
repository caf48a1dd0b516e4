/*
 * Holds one element of "unset_device", carrying only the "device_name" string; Gson ignores any
 * other keys in the element.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetgeofenceunsetlistDataUnsetDeviceItem {
    @SerializedName("device_name")
    private String deviceName;


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }


}
