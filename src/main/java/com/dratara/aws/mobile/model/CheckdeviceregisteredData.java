/*
 * Carries four integer values read from the JSON data object under snake_case keys. Gson matches
 * each key to its field through the SerializedName annotation, so the Java names can differ from
 * the names on the wire.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class CheckdeviceregisteredData {
    /**
     * Boxed Integer: it is null when device_registered is absent, so check it before unboxing.
     */
    @SerializedName("device_registered")
    private Integer deviceRegistered;
    @SerializedName("sim_sku")
    private Integer simSku;
    @SerializedName("disable_flag")
    private Integer disableFlag;
    @SerializedName("card_registered")
    private Integer cardRegistered;


    public void setDeviceRegistered(Integer deviceRegistered) {
        this.deviceRegistered = deviceRegistered;
    }

    public Integer getDeviceRegistered() {
        return deviceRegistered;
    }


    public void setSimSku(Integer simSku) {
        this.simSku = simSku;
    }

    public Integer getSimSku() {
        return simSku;
    }


    public void setDisableFlag(Integer disableFlag) {
        this.disableFlag = disableFlag;
    }

    public Integer getDisableFlag() {
        return disableFlag;
    }


    public void setCardRegistered(Integer cardRegistered) {
        this.cardRegistered = cardRegistered;
    }

    public Integer getCardRegistered() {
        return cardRegistered;
    }


}
