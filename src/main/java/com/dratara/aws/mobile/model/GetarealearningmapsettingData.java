/*
 * Binds the device_settings key to a list. An absent key leaves the list null, while an empty JSON
 * array yields an empty list.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetarealearningmapsettingData {
    @SerializedName("device_settings")
    private List<GetarealearningmapsettingDataDeviceSettingsItem> deviceSettings = null;


    public void setDeviceSettings(List<GetarealearningmapsettingDataDeviceSettingsItem> deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public List<GetarealearningmapsettingDataDeviceSettingsItem> getDeviceSettings() {
        return deviceSettings;
    }


}
