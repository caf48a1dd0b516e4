/*
 * Pairs a device ID with one Boolean display flag, which Gson maps to device_id and display_flag.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatearealearningmapdisplaysettingreceive   {
        @SerializedName("device_id")
    private Integer deviceId = null;

        /**
         * Null means the flag was not given, which is not the same as false, and unboxing it
         * without a check throws NullPointerException.
         */
        @SerializedName("display_flag")
    private Boolean displayFlag = null;

    /**
     * 機器ID
     * @return deviceId
     **/
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 表示フラグ
     * @return displayFlag
     **/
    public Boolean getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(Boolean displayFlag) {
        this.displayFlag = displayFlag;
    }
}
