/*
 * Describes one recorded point: coordinates, a timestamp string, and several integer and boolean
 * attributes, each mapped by Gson from its snake_case key and exposed through plain getters and
 * setters.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class GetrouteDataResultsItem {
    /**
     * BigDecimal keeps the coordinate digits exactly as written in the JSON text, where a double
     * would hold only the nearest binary value.
     */
    @SerializedName("latitude")
    private BigDecimal latitude;
    @SerializedName("longitude")
    private BigDecimal longitude;
    /**
     * Stored as the raw JSON string; no parsing or time zone handling happens here.
     */
    @SerializedName("register_time")
    private String registerTime;
    /**
     * An integer code whose meanings are set outside this class; a missing key gives null, so
     * compare with equals or check for null before unboxing.
     */
    @SerializedName("transportation_type")
    private Integer transportationType;
    @SerializedName("enable_location")
    private Boolean enableLocation;
    @SerializedName("location_type")
    private Integer locationType;
    /**
     * accuracy and accuracy_level are separate keys, and this class does not derive one from the
     * other.
     */
    @SerializedName("accuracy")
    private Integer accuracy;
    @SerializedName("accuracy_level")
    private Integer accuracyLevel;
    /**
     * Like the other Integer fields, this is null when the key is absent.
     */
    @SerializedName("stay_mode")
    private Integer stayMode;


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


    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }


    public void setTransportationType(Integer transportationType) {
        this.transportationType = transportationType;
    }

    public Integer getTransportationType() {
        return transportationType;
    }


    public void setEnableLocation(Boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public Boolean getEnableLocation() {
        return enableLocation;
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


    public void setStayMode(Integer stayMode) {
        this.stayMode = stayMode;
    }

    public Integer getStayMode() {
        return stayMode;
    }


}
