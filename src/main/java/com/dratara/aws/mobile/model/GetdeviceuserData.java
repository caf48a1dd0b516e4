/*
 * Holds the results list of device entries and two integers from the same JSON object. An absent
 * results key leaves the list null, while an empty array gives an empty list.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetdeviceuserData {
    @SerializedName("results")
    private List<GetdeviceuserDataResultsItem> results = null;
    /**
     * The annotation must keep the exact key spelling notificaiton_read, or Gson leaves this field
     * null.
     */
    @SerializedName("notificaiton_read")
    private Integer notificaitonRead;
    @SerializedName("spot_push_frequency")
    private Integer spotPushFrequency;


    public void setResults(List<GetdeviceuserDataResultsItem> results) {
        this.results = results;
    }

    public List<GetdeviceuserDataResultsItem> getResults() {
        return results;
    }


    public void setNotificaitonRead(Integer notificaitonRead) {
        this.notificaitonRead = notificaitonRead;
    }

    public Integer getNotificaitonRead() {
        return notificaitonRead;
    }


    public void setSpotPushFrequency(Integer spotPushFrequency) {
        this.spotPushFrequency = spotPushFrequency;
    }

    public Integer getSpotPushFrequency() {
        return spotPushFrequency;
    }


}
