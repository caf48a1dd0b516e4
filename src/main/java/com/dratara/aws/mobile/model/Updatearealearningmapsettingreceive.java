/*
 * Pairs a device ID with an enable flag, which Gson maps to device_id and enable_flag.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatearealearningmapsettingreceive   {
        @SerializedName("device_id")
    private Integer deviceId = null;

        /**
         * Its key is enable_flag, unlike the display_flag key in
         * Updatearealearningmapdisplaysettingreceive, so JSON for one of these models does not
         * fill the other.
         */
        @SerializedName("enable_flag")
    private Boolean enableFlag = null;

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
     * 有効無効ステータス
     * @return enableFlag
     **/
    public Boolean getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(Boolean enableFlag) {
        this.enableFlag = enableFlag;
    }
}
