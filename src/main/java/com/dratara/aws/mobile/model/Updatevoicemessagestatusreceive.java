/*
 * Identifies one voice message by pairing a device ID with a voice ID, which Gson maps to
 * device_id and voice_id.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatevoicemessagestatusreceive   {
        @SerializedName("device_id")
    private Integer deviceId = null;

        /**
         * Null until it is set or read from JSON, and nothing here checks that it belongs to the
         * given device.
         */
        @SerializedName("voice_id")
    private Integer voiceId = null;

    /**
     * 機器ID
     * @return deviceId
     **/
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 音声メッセージID
     * @return voiceId
     **/
    public Integer getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(Integer voiceId) {
        this.voiceId = voiceId;
    }
}
