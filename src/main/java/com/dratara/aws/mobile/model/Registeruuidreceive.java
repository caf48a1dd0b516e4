/*
 * Carries one "uuid" string under that JSON key; Gson writes or reads it without checking its
 * format.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Registeruuidreceive {
    @SerializedName("uuid")
    private String uuid;


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }


}
