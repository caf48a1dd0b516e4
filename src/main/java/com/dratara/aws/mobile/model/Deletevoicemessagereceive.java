/*
 * Holds one voice_id as a boxed Integer; by Gson's default settings a null voice_id is left out
 * when the object is serialized.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Deletevoicemessagereceive {
    @SerializedName("voice_id")
    private Integer voiceId;


    public void setVoiceId(Integer voiceId) {
        this.voiceId = voiceId;
    }

    public Integer getVoiceId() {
        return voiceId;
    }


}
