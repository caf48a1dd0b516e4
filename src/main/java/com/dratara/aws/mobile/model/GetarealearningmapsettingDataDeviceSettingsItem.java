/*
 * Holds the settings read from one device_settings entry: a device_id and device_name, two Boolean
 * switches, and a start_date and end_date pair. The dates stay raw strings, so nothing here checks
 * that either is well formed or that end_date follows start_date.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetarealearningmapsettingDataDeviceSettingsItem {
    @SerializedName("device_id")
    private Integer deviceId;
    @SerializedName("device_name")
    private String deviceName;
    /**
     * Boolean wrappers: a missing enable_flag or display_flag reads as null, not false, and
     * unboxing it throws NullPointerException.
     */
    @SerializedName("enable_flag")
    private Boolean enableFlag;
    @SerializedName("display_flag")
    private Boolean displayFlag;
    /**
     * Either date may be null on its own when its key is omitted.
     */
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;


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


    public void setEnableFlag(Boolean enableFlag) {
        this.enableFlag = enableFlag;
    }

    public Boolean getEnableFlag() {
        return enableFlag;
    }


    public void setDisplayFlag(Boolean displayFlag) {
        this.displayFlag = displayFlag;
    }

    public Boolean getDisplayFlag() {
        return displayFlag;
    }


    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }


    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }


}
