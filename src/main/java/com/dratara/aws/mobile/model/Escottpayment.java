/*
 * Bundles an imei, a device name and icon, a location switch and a latitude/longitude pair under
 * snake_case JSON keys. It has the same fields as Escottregisterandpayment except payment_token,
 * which it lacks. The coordinates are BigDecimal, so the decimal digits in the JSON number are
 * kept exactly instead of being rounded to a double.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Escottpayment {
    @SerializedName("imei")
    private String imei;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_icon")
    private String deviceIcon;
    /**
     * A boxed Boolean, so an absent key means null rather than false.
     */
    @SerializedName("enable_location")
    private Boolean enableLocation;
    /**
     * Each coordinate is set on its own; nothing here checks that both are present or that either
     * is in range.
     */
    @SerializedName("latitude")
    private BigDecimal latitude;
    @SerializedName("longitude")
    private BigDecimal longitude;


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


    public void setEnableLocation(Boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public Boolean getEnableLocation() {
        return enableLocation;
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


}
