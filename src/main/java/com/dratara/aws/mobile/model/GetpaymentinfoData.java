/*
 * Holds the item list under the JSON key data; the field starts null, so an absent key yields
 * null, not an empty list.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetpaymentinfoData {
    @SerializedName("data")
    private List<GetpaymentinfoDataDataItem> data = null;


    public void setData(List<GetpaymentinfoDataDataItem> data) {
        this.data = data;
    }

    public List<GetpaymentinfoDataDataItem> getData() {
        return data;
    }


}
