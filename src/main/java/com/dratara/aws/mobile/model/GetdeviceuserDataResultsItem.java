/*
 * Holds one device entry from the results list. It has device_id, name and icon, battery_level and
 * temperature, and a latitude/longitude position with its history_registered_time. It also has
 * integer codes for transportation_type, location_type, accuracy_level and stay_mode, an accuracy
 * value, and sim_exp_status, sim_valid_date and activated_date. The coordinates are BigDecimal, so
 * the JSON digits are kept exactly, while the three time and date values stay unparsed strings.
 * Every field is a reference type, so any key the JSON omits comes back as null rather than zero
 * or false. Nothing here checks ranges or links fields together.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class GetdeviceuserDataResultsItem {
    @SerializedName("device_id")
    private Integer deviceId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_icon")
    private String deviceIcon;
    /**
     * A boxed Integer with no range check here; any value is stored exactly as sent.
     */
    @SerializedName("battery_level")
    private Integer batteryLevel;
    /**
     * Whole numbers only: a JSON value with a fraction, such as 21.5, makes Gson fail when parsing
     * it into Integer.
     */
    @SerializedName("temperature")
    private Integer temperature;
    /**
     * Latitude and longitude are set separately, so one may be null while the other is not.
     */
    @SerializedName("latitude")
    private BigDecimal latitude;
    @SerializedName("longitude")
    private BigDecimal longitude;
    /**
     * A raw string, kept as received with no format check.
     */
    @SerializedName("history_registered_time")
    private String historyRegisteredTime;
    /**
     * An Integer code, not an enum, so an unknown value from the server is stored rather than
     * rejected.
     */
    @SerializedName("transportation_type")
    private Integer transportationType;
    @SerializedName("location_type")
    private Integer locationType;
    @SerializedName("accuracy")
    private Integer accuracy;
    /**
     * Separate from accuracy: both are independent Integers, and neither is derived from the other
     * here.
     */
    @SerializedName("accuracy_level")
    private Integer accuracyLevel;
    @SerializedName("sim_exp_status")
    private Integer simExpStatus;
    @SerializedName("sim_valid_date")
    private String simValidDate;
    /**
     * Has the same key and String type as in GetactivateddateData.
     */
    @SerializedName("activated_date")
    private String activatedDate;
    @SerializedName("stay_mode")
    private Integer stayMode;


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


    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }


    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getTemperature() {
        return temperature;
    }


    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }


    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }


    public void setHistoryRegisteredTime(String historyRegisteredTime) {
        this.historyRegisteredTime = historyRegisteredTime;
    }

    public String getHistoryRegisteredTime() {
        return historyRegisteredTime;
    }


    public void setTransportationType(Integer transportationType) {
        this.transportationType = transportationType;
    }

    public Integer getTransportationType() {
        return transportationType;
    }


    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public Integer getLocationType() {
        return locationType;
    }


    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public Integer getAccuracy() {
        return accuracy;
    }


    public void setAccuracyLevel(Integer accuracyLevel) {
        this.accuracyLevel = accuracyLevel;
    }

    public Integer getAccuracyLevel() {
        return accuracyLevel;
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


    public void setActivatedDate(String activatedDate) {
        this.activatedDate = activatedDate;
    }

    public String getActivatedDate() {
        return activatedDate;
    }


    public void setStayMode(Integer stayMode) {
        this.stayMode = stayMode;
    }

    public Integer getStayMode() {
        return stayMode;
    }


}
