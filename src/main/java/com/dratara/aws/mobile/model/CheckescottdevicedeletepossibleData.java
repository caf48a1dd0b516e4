/*
 * Holds the single integer read from the device_unpaid_flag key; it stays null when the JSON omits
 * that key.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class CheckescottdevicedeletepossibleData {
    @SerializedName("device_unpaid_flag")
    private Integer deviceUnpaidFlag;


    public void setDeviceUnpaidFlag(Integer deviceUnpaidFlag) {
        this.deviceUnpaidFlag = deviceUnpaidFlag;
    }

    public Integer getDeviceUnpaidFlag() {
        return deviceUnpaidFlag;
    }


}
