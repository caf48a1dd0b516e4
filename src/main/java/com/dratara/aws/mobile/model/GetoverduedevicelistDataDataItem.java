/*
 * Holds one "termination_time" integer; it is not converted to a date here, and a missing key
 * leaves null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetoverduedevicelistDataDataItem {
    @SerializedName("termination_time")
    private Integer terminationTime;


    public void setTerminationTime(Integer terminationTime) {
        this.terminationTime = terminationTime;
    }

    public Integer getTerminationTime() {
        return terminationTime;
    }


}
