/*
 * Holds the integer read from the unpaid_flag key, or null when that key is absent.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class CheckescottuserdeletepossibleData {
    @SerializedName("unpaid_flag")
    private Integer unpaidFlag;


    public void setUnpaidFlag(Integer unpaidFlag) {
        this.unpaidFlag = unpaidFlag;
    }

    public Integer getUnpaidFlag() {
        return unpaidFlag;
    }


}
