/*
 * Carries a device ID and four separate notification switches, and Gson maps each one to a
 * snake_case JSON key through its annotation. Every field is boxed and starts as null, so a switch
 * that was never set stays distinct from false, and Gson by default leaves null fields out when it
 * writes JSON. The accessors only read and store values and make no checks.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Setpushreceive   {
        /**
         * Identifies the device that the switches apply to, and nothing here checks that it is set
         * or positive.
         */
        @SerializedName("device_id")
    private Integer deviceId = null;

        /**
         * Each Boolean switch below has three states: true, false, or null when not given.
         * Unboxing a null into a boolean throws NullPointerException.
         */
        @SerializedName("enable_voice_notification")
    private Boolean enableVoiceNotification = null;

        @SerializedName("enable_geofence_notification")
    private Boolean enableGeofenceNotification = null;

        @SerializedName("enable_vehicle_notification")
    private Boolean enableVehicleNotification = null;

        @SerializedName("enable_battery_notification")
    private Boolean enableBatteryNotification = null;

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
     * 音声認識メッセージ通知フラグ
     * @return enableVoiceNotification
     **/
    public Boolean getEnableVoiceNotification() {
        return enableVoiceNotification;
    }

    public void setEnableVoiceNotification(Boolean enableVoiceNotification) {
        this.enableVoiceNotification = enableVoiceNotification;
    }

    /**
     * ジオフェンス通知フラグ
     * @return enableGeofenceNotification
     **/
    public Boolean getEnableGeofenceNotification() {
        return enableGeofenceNotification;
    }

    public void setEnableGeofenceNotification(Boolean enableGeofenceNotification) {
        this.enableGeofenceNotification = enableGeofenceNotification;
    }

    /**
     * 車両使用状態通知フラグ
     * @return enableVehicleNotification
     **/
    public Boolean getEnableVehicleNotification() {
        return enableVehicleNotification;
    }

    public void setEnableVehicleNotification(Boolean enableVehicleNotification) {
        this.enableVehicleNotification = enableVehicleNotification;
    }

    /**
     * バッテリ交換通知フラグ
     * @return enableBatteryNotification
     **/
    public Boolean getEnableBatteryNotification() {
        return enableBatteryNotification;
    }

    public void setEnableBatteryNotification(Boolean enableBatteryNotification) {
        this.enableBatteryNotification = enableBatteryNotification;
    }
}
