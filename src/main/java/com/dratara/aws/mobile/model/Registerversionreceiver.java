/*
 * Pairs a uuid string with an app_version string, both bound by Gson to those keys.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Registerversionreceiver {
    @SerializedName("uuid")
    private String uuid;
    /**
     * Kept as text, so a version such as 1.10 keeps its trailing zero.
     */
    @SerializedName("app_version")
    private String appVersion;


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }


    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }


}
