/*
 * Holds the fields of one device as read from a JSON data object. These are naming fields
 * (device_id, device_name, device_icon, imei_code); integer settings such as notice_frequency,
 * sensor_frequency, deep_sleep_mode and gps_accuracy; and sim_sku, sim_exp_status and
 * sim_valid_date. Every number is a boxed Integer and every other value a String, so a key missing
 * from the JSON comes back as null and no default is filled in. No field is checked or converted;
 * codes and dates pass through exactly as received.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetdeviceinformationData {
    @SerializedName("device_id")
    private Integer deviceId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_icon")
    private String deviceIcon;
    /**
     * Kept as an integer rather than a Boolean, so callers compare its value instead of testing it
     * for truth; null means the key was absent.
     */
    @SerializedName("available_fw_update")
    private Integer availableFwUpdate;
    /**
     * This class defines no units; the number is carried unchanged.
     */
    @SerializedName("notice_frequency")
    private Integer noticeFrequency;
    @SerializedName("sensor_frequency")
    private Integer sensorFrequency;
    @SerializedName("info_sw")
    private String infoSw;
    @SerializedName("sim_exp_status")
    private Integer simExpStatus;
    /**
     * A raw string; no date parsing or time zone is applied.
     */
    @SerializedName("sim_valid_date")
    private String simValidDate;
    /**
     * An Integer, as in the JSON, so compare its value rather than treating it as a Boolean.
     */
    @SerializedName("enable_cellid")
    private Integer enableCellid;
    /**
     * Stored as text, so any leading zeros in the JSON string are kept.
     */
    @SerializedName("imei_code")
    private String imeiCode;
    @SerializedName("deep_sleep_mode")
    private Integer deepSleepMode;
    @SerializedName("gps_accuracy")
    private Integer gpsAccuracy;
    /**
     * Has the same key and type as sim_sku in CheckdeviceregisteredData.
     */
    @SerializedName("sim_sku")
    private Integer simSku;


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


    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }


    public void setAvailableFwUpdate(Integer availableFwUpdate) {
        this.availableFwUpdate = availableFwUpdate;
    }

    public Integer getAvailableFwUpdate() {
        return availableFwUpdate;
    }


    public void setNoticeFrequency(Integer noticeFrequency) {
        this.noticeFrequency = noticeFrequency;
    }

    public Integer getNoticeFrequency() {
        return noticeFrequency;
    }


    public void setSensorFrequency(Integer sensorFrequency) {
        this.sensorFrequency = sensorFrequency;
    }

    public Integer getSensorFrequency() {
        return sensorFrequency;
    }


    public void setInfoSw(String infoSw) {
        this.infoSw = infoSw;
    }

    public String getInfoSw() {
        return infoSw;
    }


    public void setSimExpStatus(Integer simExpStatus) {
        this.simExpStatus = simExpStatus;
    }

    public Integer getSimExpStatus() {
        return simExpStatus;
    }


    public void setSimValidDate(String simValidDate) {
        this.simValidDate = simValidDate;
    }

    public String getSimValidDate() {
        return simValidDate;
    }


    public void setEnableCellid(Integer enableCellid) {
        this.enableCellid = enableCellid;
    }

    public Integer getEnableCellid() {
        return enableCellid;
    }


    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode;
    }

    public String getImeiCode() {
        return imeiCode;
    }


    public void setDeepSleepMode(Integer deepSleepMode) {
        this.deepSleepMode = deepSleepMode;
    }

    public Integer getDeepSleepMode() {
        return deepSleepMode;
    }


    public void setGpsAccuracy(Integer gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public Integer getGpsAccuracy() {
        return gpsAccuracy;
    }


    public void setSimSku(Integer simSku) {
        this.simSku = simSku;
    }

    public Integer getSimSku() {
        return simSku;
    }


}
