/*
 * Holds the list found under the JSON key data as GetpaymenthistoryDataDataItem objects; the field
 * starts null, so a missing key leaves it null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetpaymenthistoryData {
    @SerializedName("data")
    private List<GetpaymenthistoryDataDataItem> data = null;


    public void setData(List<GetpaymenthistoryDataDataItem> data) {
        this.data = data;
    }

    public List<GetpaymenthistoryDataDataItem> getData() {
        return data;
    }


}
