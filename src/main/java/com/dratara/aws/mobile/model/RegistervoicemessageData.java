/*
 * Holds one integer under the JSON key voice_id; it is boxed, so an absent key reads as null
 * rather than zero.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class RegistervoicemessageData {
    @SerializedName("voice_id")
    private Integer voiceId;


    public void setVoiceId(Integer voiceId) {
        this.voiceId = voiceId;
    }

    public Integer getVoiceId() {
        return voiceId;
    }


}
