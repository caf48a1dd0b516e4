/*
 * Pairs a "uuid" string with a "token" string under those JSON keys; both are plain text with no
 * checks, and either left unset stays null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatefcmtokenreceive {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("token")
    private String token;


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


}
