/*
 * Holds one notification element: an integer "device_id" with "title", "body" and "time" strings,
 * each bound to its JSON key by Gson.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetnotificationlistDataResultsItem {
    /**
     * Missing key leaves null; a fractional or out-of-range number makes Gson reject the parse.
     */
    @SerializedName("device_id")
    private Integer deviceId;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    /**
     * Kept as the raw JSON string; no date parsing happens here, so any format check falls to the
     * caller.
     */
    @SerializedName("time")
    private String time;


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }


    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }


}
