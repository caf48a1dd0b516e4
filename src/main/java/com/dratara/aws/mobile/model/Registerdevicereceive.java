/*
 * Groups the values of one device record (imei, name, icon string, coordinates and a location
 * switch), each bound by Gson to its snake_case key with a getter and setter.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Registerdevicereceive {
    /**
     * Kept as a String, so leading zeros and length are preserved, and nothing here validates the
     * digits.
     */
    @SerializedName("imei")
    private String imei;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_icon")
    private String deviceIcon;
    /**
     * BigDecimal keeps the coordinate digits as written; when serialized, Gson writes it as a JSON
     * number, not a string.
     */
    @SerializedName("latitude")
    private BigDecimal latitude;
    @SerializedName("longitude")
    private BigDecimal longitude;
    /**
     * A null value here is distinct from false.
     */
    @SerializedName("enable_location")
    private Boolean enableLocation;


    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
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


    public void setEnableLocation(Boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public Boolean getEnableLocation() {
        return enableLocation;
    }


}
