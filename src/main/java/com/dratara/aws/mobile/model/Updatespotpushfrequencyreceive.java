/*
 * Carries one integer, the spot push frequency, which Gson maps to spot_push_frequency. This class
 * does not set its unit or range.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatespotpushfrequencyreceive   {
        @SerializedName("spot_push_frequency")
    private Integer spotPushFrequency = null;

    /**
     * スポットプッシュ頻度
     * @return spotPushFrequency
     **/
    public Integer getSpotPushFrequency() {
        return spotPushFrequency;
    }

    public void setSpotPushFrequency(Integer spotPushFrequency) {
        this.spotPushFrequency = spotPushFrequency;
    }
}
