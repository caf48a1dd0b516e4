/*
 * Holds a "start_date" and "end_date" pair as raw strings; nothing here parses them or relates one
 * to the other, so any date rule is left to callers.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class UpdatearealearningmapsettingData {
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;


    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }


    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }


}
