/*
 * Holds the data object of that response: an integer "dialog_display_flag" and the "unset_device"
 * array, one item per device name.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetgeofenceunsetlistData {
    /**
     * Kept as the raw JSON integer; a missing key leaves null, so unboxing it throws
     * NullPointerException.
     */
    @SerializedName("dialog_display_flag")
    private Integer dialogDisplayFlag;
    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("unset_device")
    private List<GetgeofenceunsetlistDataUnsetDeviceItem> unsetDevice = null;


    public void setDialogDisplayFlag(Integer dialogDisplayFlag) {
        this.dialogDisplayFlag = dialogDisplayFlag;
    }

    public Integer getDialogDisplayFlag() {
        return dialogDisplayFlag;
    }


    public void setUnsetDevice(List<GetgeofenceunsetlistDataUnsetDeviceItem> unsetDevice) {
        this.unsetDevice = unsetDevice;
    }

    public List<GetgeofenceunsetlistDataUnsetDeviceItem> getUnsetDevice() {
        return unsetDevice;
    }


}
