/*
 * Holds four notification switches (vehicle, geofence, battery and voice), each a Boolean bound to
 * an enable_ JSON key and read or written through its own getter and setter.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetpushData {
    /**
     * A boxed Boolean gives three states: true, false, or null when the key is missing, so
     * unboxing straight into a boolean throws NullPointerException for an absent key.
     */
    @SerializedName("enable_vehicle_notification")
    private Boolean enableVehicleNotification;
    @SerializedName("enable_geofence_notification")
    private Boolean enableGeofenceNotification;
    @SerializedName("enable_battery_notification")
    private Boolean enableBatteryNotification;
    @SerializedName("enable_voice_notification")
    private Boolean enableVoiceNotification;

    /**
     * Setters only store the value; nothing here keeps the four flags consistent with one another.
     */
    public void setEnableVehicleNotification(Boolean enableVehicleNotification) {
        this.enableVehicleNotification = enableVehicleNotification;
    }

    public Boolean getEnableVehicleNotification() {
        return enableVehicleNotification;
    }


    public void setEnableGeofenceNotification(Boolean enableGeofenceNotification) {
        this.enableGeofenceNotification = enableGeofenceNotification;
    }

    public Boolean getEnableGeofenceNotification() {
        return enableGeofenceNotification;
    }


    public void setEnableBatteryNotification(Boolean enableBatteryNotification) {
        this.enableBatteryNotification = enableBatteryNotification;
    }

    public Boolean getEnableBatteryNotification() {
        return enableBatteryNotification;
    }


    public void setEnableVoiceNotification(Boolean enableVoiceNotification) {
        this.enableVoiceNotification = enableVoiceNotification;
    }

    public Boolean getEnableVoiceNotification() {
        return enableVoiceNotification;
    }


}
