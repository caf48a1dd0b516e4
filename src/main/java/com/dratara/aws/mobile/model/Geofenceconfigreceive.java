/*
 * Describes one geofence entry tied to a device: a device_id, a geofence_id and name, a
 * latitude/longitude point, a radius and an ai_position_flag switch. The values that can carry
 * fractions are BigDecimal, so they pass through JSON without binary rounding. Both ids are boxed
 * Integers that read as null when omitted.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Geofenceconfigreceive {
    @SerializedName("device_id")
    private Integer deviceId;
    /**
     * Uses the same key and type as in Deletegeofencereceive, so one id value can be passed
     * between the two objects.
     */
    @SerializedName("geofence_id")
    private Integer geofenceId;
    @SerializedName("geofence_name")
    private String geofenceName;
    @SerializedName("latitude")
    private BigDecimal latitude;
    @SerializedName("longitude")
    private BigDecimal longitude;
    /**
     * No units are fixed here; the value is carried exactly as parsed.
     */
    @SerializedName("radius")
    private BigDecimal radius;
    @SerializedName("ai_position_flag")
    private Boolean aiPositionFlag;


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }


    public void setGeofenceId(Integer geofenceId) {
        this.geofenceId = geofenceId;
    }

    public Integer getGeofenceId() {
        return geofenceId;
    }


    public void setGeofenceName(String geofenceName) {
        this.geofenceName = geofenceName;
    }

    public String getGeofenceName() {
        return geofenceName;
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


    public void setRadius(BigDecimal radius) {
        this.radius = radius;
    }

    public BigDecimal getRadius() {
        return radius;
    }


    public void setAiPositionFlag(Boolean aiPositionFlag) {
        this.aiPositionFlag = aiPositionFlag;
    }

    public Boolean getAiPositionFlag() {
        return aiPositionFlag;
    }


}
