/*
 * Holds a single string bound to the JSON key voice_message; its content is passed through as
 * received, without checks.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetvoicemessageData {
    @SerializedName("voice_message")
    private String voiceMessage;


    public void setVoiceMessage(String voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    public String getVoiceMessage() {
        return voiceMessage;
    }


}
