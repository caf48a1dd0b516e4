package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Maps "device_id" to a JSON array of integers, e.g. ids 3 and 7 become "device_id":[3,7].
 */
public class Updatedevicefwreceive {
    /**
     * Null by default; with Gson's default settings a null list is left out of the serialized
     * JSON.
     */
    @SerializedName("device_id")
    private List<Integer> deviceId = null;


    public void setDeviceId(List<Integer> deviceId) {
        this.deviceId = deviceId;
    }

    public List<Integer> getDeviceId() {
        return deviceId;
    }


}
