/*
 * Bundles a message for several devices: a list of device ids, an integer sound_remind code, the
 * message string and an integer play_time, each bound by Gson to its key.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Registervoicemessegereceive {
    @SerializedName("device_id")
    private List<Integer> deviceId = null;
    @SerializedName("sound_remind")
    private Integer soundRemind;
    @SerializedName("voice_message")
    private String voiceMessage;
    @SerializedName("play_time")
    private Integer playTime;


    public void setDeviceId(List<Integer> deviceId) {
        this.deviceId = deviceId;
    }

    public List<Integer> getDeviceId() {
        return deviceId;
    }


    public void setSoundRemind(Integer soundRemind) {
        this.soundRemind = soundRemind;
    }

    public Integer getSoundRemind() {
        return soundRemind;
    }


    public void setVoiceMessage(String voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    public String getVoiceMessage() {
        return voiceMessage;
    }


    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public Integer getPlayTime() {
        return playTime;
    }


}
