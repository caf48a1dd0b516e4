/*
 * Keeps activated_date as the raw JSON string; no date parsing or format check happens here.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetactivateddateData {
    @SerializedName("activated_date")
    private String activatedDate;


    public void setActivatedDate(String activatedDate) {
        this.activatedDate = activatedDate;
    }

    public String getActivatedDate() {
        return activatedDate;
    }


}
