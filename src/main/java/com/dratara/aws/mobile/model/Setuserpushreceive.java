/*
 * Carries four notification switches for a user, with no device ID, and Gson maps them to
 * snake_case JSON keys. The voice, geofence and battery keys match those in Setpushreceive, which
 * also has device_id and a vehicle switch, while this model adds a temperature switch.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Setuserpushreceive   {
        /**
         * Every switch starts null and stays null unless it is set or present in the JSON, so
         * callers must handle three states before unboxing.
         */
        @SerializedName("enable_voice_notification")
    private Boolean enableVoiceNotification = null;

        @SerializedName("enable_geofence_notification")
    private Boolean enableGeofenceNotification = null;

        @SerializedName("enable_battery_notification")
    private Boolean enableBatteryNotification = null;

        /**
         * Of the models here, only this one reads enable_temperature_notification. The JSON key
         * must match the annotation exactly, or Gson leaves the field null.
         */
        @SerializedName("enable_temperature_notification")
    private Boolean enableTemperatureNotification = null;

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
     * バッテリ交換通知フラグ
     * @return enableBatteryNotification
     **/
    public Boolean getEnableBatteryNotification() {
        return enableBatteryNotification;
    }

    public void setEnableBatteryNotification(Boolean enableBatteryNotification) {
        this.enableBatteryNotification = enableBatteryNotification;
    }

    /**
     * 温度通知フラグ
     * @return enableTemperatureNotification
     **/
    public Boolean getEnableTemperatureNotification() {
        return enableTemperatureNotification;
    }

    public void setEnableTemperatureNotification(Boolean enableTemperatureNotification) {
        this.enableTemperatureNotification = enableTemperatureNotification;
    }
}
