/*
 * Describes one message entry: integer ids and codes, two Boolean flags and two timestamp strings,
 * each bound by Gson to its snake_case key and exposed through getters and setters.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetvoicemessagelistDataResultsItem {
    /**
     * Ids are boxed Integers, so a missing key gives null, and unboxing that null throws
     * NullPointerException.
     */
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("device_id")
    private Integer deviceId;
    @SerializedName("voice_type")
    private Integer voiceType;
    @SerializedName("voice_id")
    private Integer voiceId;
    @SerializedName("play_time")
    private Integer playTime;
    /**
     * Typed Boolean despite the name, so Gson accepts only true, false or null here and rejects a
     * number.
     */
    @SerializedName("device_voice_code")
    private Boolean deviceVoiceCode;
    /**
     * read_check and read_time are independent fields; nothing here sets read_time when read_check
     * changes.
     */
    @SerializedName("read_check")
    private Boolean readCheck;
    /**
     * Both times are kept as raw strings with no parsing or ordering check.
     */
    @SerializedName("read_time")
    private String readTime;
    @SerializedName("register_time")
    private String registerTime;


    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }


    public void setVoiceType(Integer voiceType) {
        this.voiceType = voiceType;
    }

    public Integer getVoiceType() {
        return voiceType;
    }


    public void setVoiceId(Integer voiceId) {
        this.voiceId = voiceId;
    }

    public Integer getVoiceId() {
        return voiceId;
    }


    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public Integer getPlayTime() {
        return playTime;
    }


    public void setDeviceVoiceCode(Boolean deviceVoiceCode) {
        this.deviceVoiceCode = deviceVoiceCode;
    }

    public Boolean getDeviceVoiceCode() {
        return deviceVoiceCode;
    }


    public void setReadCheck(Boolean readCheck) {
        this.readCheck = readCheck;
    }

    public Boolean getReadCheck() {
        return readCheck;
    }


    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getReadTime() {
        return readTime;
    }


    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }


}
