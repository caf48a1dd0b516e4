/*
 * Holds a list of SetpaymentemailBillDataItem objects under the JSON key bill_data; the field
 * starts null, so an absent key yields null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Setpaymentemail {
    @SerializedName("bill_data")
    private List<SetpaymentemailBillDataItem> billData = null;


    public void setBillData(List<SetpaymentemailBillDataItem> billData) {
        this.billData = billData;
    }

    public List<SetpaymentemailBillDataItem> getBillData() {
        return billData;
    }


}
