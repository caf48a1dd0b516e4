/*
 * Carries only a reason string; unlike Deletedirectdevice, it has no device_id.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Deletedirectdeviceall {
    @SerializedName("reason")
    private String reason;


    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }


}
