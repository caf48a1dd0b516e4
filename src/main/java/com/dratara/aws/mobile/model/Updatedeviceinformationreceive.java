/*
 * Carries the settings for one device, and Gson maps each to its snake_case JSON key. The settings
 * are name and icon strings, several integer settings, and an active time window given as two
 * strings. Every field is boxed and starts null, so a caller that sets only some fields sends only
 * those keys, because Gson by default omits null fields when it writes JSON. The accessors only
 * store and return values, and this class makes no range, format or consistency check.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatedeviceinformationreceive   {
        /**
         * Identifies the device to update, and it is not checked for null or range here.
         */
        @SerializedName("device_id")
    private Integer deviceId = null;

        @SerializedName("device_name")
    private String deviceName = null;

        @SerializedName("device_icon")
    private String deviceIcon = null;

        /**
         * The three integer settings that start here are raw numbers whose units and ranges this
         * class does not define.
         */
        @SerializedName("notice_frequency")
    private Integer noticeFrequency = null;

        @SerializedName("sensor_frequency")
    private Integer sensorFrequency = null;

        @SerializedName("gps_accuracy")
    private Integer gpsAccuracy = null;

        /**
         * This is an Integer, not a Boolean, so it may hold more than two values, and this class
         * puts no limit on them.
         */
        @SerializedName("deep_sleep_mode")
    private Integer deepSleepMode = null;

        /**
         * Together with activeTimeTo this forms a time window kept as strings. Nothing here parses
         * them or checks that the start comes before the end.
         */
        @SerializedName("active_time_from")
    private String activeTimeFrom = null;

        @SerializedName("active_time_to")
    private String activeTimeTo = null;

        @SerializedName("acceleration_mode")
    private Integer accelerationMode = null;

        /**
         * Held as an Integer even though its name starts with enable. The key is enable_cellid,
         * and the value is passed through as given.
         */
        @SerializedName("enable_cellid")
    private Integer enableCellid = null;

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
     * 機器名
     * @return deviceName
     **/
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 機器アイコン
     * @return deviceIcon
     **/
    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    /**
     * 通知頻度
     * @return noticeFrequency
     **/
    public Integer getNoticeFrequency() {
        return noticeFrequency;
    }

    public void setNoticeFrequency(Integer noticeFrequency) {
        this.noticeFrequency = noticeFrequency;
    }

    /**
     * センサー頻度
     * @return sensorFrequency
     **/
    public Integer getSensorFrequency() {
        return sensorFrequency;
    }

    public void setSensorFrequency(Integer sensorFrequency) {
        this.sensorFrequency = sensorFrequency;
    }

    /**
     * GPS精度
     * @return gpsAccuracy
     **/
    public Integer getGpsAccuracy() {
        return gpsAccuracy;
    }

    public void setGpsAccuracy(Integer gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    /**
     * ディープスリープモード
     * @return deepSleepMode
     **/
    public Integer getDeepSleepMode() {
        return deepSleepMode;
    }

    public void setDeepSleepMode(Integer deepSleepMode) {
        this.deepSleepMode = deepSleepMode;
    }

    /**
     * 動作開始時間
     * @return activeTimeFrom
     **/
    public String getActiveTimeFrom() {
        return activeTimeFrom;
    }

    public void setActiveTimeFrom(String activeTimeFrom) {
        this.activeTimeFrom = activeTimeFrom;
    }

    /**
     * 動作停止時間
     * @return activeTimeTo
     **/
    public String getActiveTimeTo() {
        return activeTimeTo;
    }

    public void setActiveTimeTo(String activeTimeTo) {
        this.activeTimeTo = activeTimeTo;
    }

    /**
     * 傾き出力モード
     * @return accelerationMode
     **/
    public Integer getAccelerationMode() {
        return accelerationMode;
    }

    public void setAccelerationMode(Integer accelerationMode) {
        this.accelerationMode = accelerationMode;
    }

    /**
     * 基地局情報有効化
     * @return enableCellid
     **/
    public Integer getEnableCellid() {
        return enableCellid;
    }

    public void setEnableCellid(Integer enableCellid) {
        this.enableCellid = enableCellid;
    }
}
