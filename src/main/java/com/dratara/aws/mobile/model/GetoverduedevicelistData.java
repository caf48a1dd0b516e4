/*
 * Holds the inner array, so the JSON nests as {"data":{"data":[{"termination_time":...}]}}, one
 * GetoverduedevicelistDataDataItem per element.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetoverduedevicelistData {
    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("data")
    private List<GetoverduedevicelistDataDataItem> data = null;


    public void setData(List<GetoverduedevicelistDataDataItem> data) {
        this.data = data;
    }

    public List<GetoverduedevicelistDataDataItem> getData() {
        return data;
    }


}
