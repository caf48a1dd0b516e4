/*
 * Carries a device ID and four push switches, which Gson maps to device_id and to keys ending in
 * _push_flag. It covers the same voice, geofence, vehicle and battery topics as Setpushreceive but
 * uses different JSON keys, so JSON written for one model does not fill the other.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatepushreceive   {
        @SerializedName("device_id")
    private Integer deviceId = null;

        /**
         * Each flag is null until it is set or read from JSON, which gives three states, and
         * unboxing a null flag throws NullPointerException.
         */
        @SerializedName("voice_push_flag")
    private Boolean voicePushFlag = null;

        /**
         * The key geofence_push_flag must match the JSON exactly, and a key with any other name
         * leaves this field null.
         */
        @SerializedName("geofence_push_flag")
    private Boolean geofencePushFlag = null;

        @SerializedName("vehicle_push_flag")
    private Boolean vehiclePushFlag = null;

        @SerializedName("battery_push_flag")
    private Boolean batteryPushFlag = null;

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
     * 音声認識メッセージプッシュフラグ
     * @return voicePushFlag
     **/
    public Boolean getVoicePushFlag() {
        return voicePushFlag;
    }

    public void setVoicePushFlag(Boolean voicePushFlag) {
        this.voicePushFlag = voicePushFlag;
    }

    /**
     * ジオフェンス逸脱・帰還プッシュフラグ
     * @return geofencePushFlag
     **/
    public Boolean getGeofencePushFlag() {
        return geofencePushFlag;
    }

    public void setGeofencePushFlag(Boolean geofencePushFlag) {
        this.geofencePushFlag = geofencePushFlag;
    }

    /**
     * 車両使用状態通知プッシュフラグ
     * @return vehiclePushFlag
     **/
    public Boolean getVehiclePushFlag() {
        return vehiclePushFlag;
    }

    public void setVehiclePushFlag(Boolean vehiclePushFlag) {
        this.vehiclePushFlag = vehiclePushFlag;
    }

    /**
     * バッテリ交換通知プッシュフラグ
     * @return batteryPushFlag
     **/
    public Boolean getBatteryPushFlag() {
        return batteryPushFlag;
    }

    public void setBatteryPushFlag(Boolean batteryPushFlag) {
        this.batteryPushFlag = batteryPushFlag;
    }
}
