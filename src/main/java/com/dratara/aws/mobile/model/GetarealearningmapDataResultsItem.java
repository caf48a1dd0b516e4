/*
 * One point from the results list: a latitude/longitude pair and a register_time. The coordinates
 * are BigDecimal, so the digits in the JSON survive unchanged, and register_time is kept as an
 * unparsed string.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class GetarealearningmapDataResultsItem {
    @SerializedName("latitude")
    private BigDecimal latitude;
    @SerializedName("longitude")
    private BigDecimal longitude;
    /**
     * No time zone or format is applied here; the string is passed on as received.
     */
    @SerializedName("register_time")
    private String registerTime;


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


}
