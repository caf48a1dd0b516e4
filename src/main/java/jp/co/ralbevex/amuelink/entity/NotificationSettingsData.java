package jp.co.ralbevex.amuelink.entity;

/**
 * 通知設定情報
 */
public class NotificationSettingsData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 体温アラート通知
     */
    private boolean enableTemperatureNotification;

    /**
     * edile通知 バッテリ
     */
    private boolean mBatteryPushOn;

    /**
     * edile通知 移出検知範囲アラート
     */
    private boolean mGeofencePushOn;

    /**
     * edile通知 メッセージ
     */
    private boolean mVoicePushOn;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * edile通知 体温アラート通知
     * @return enableTemperatureNotification
     */
    public boolean getEnableTemperatureNotification() {
        // Unlike the other flags, this getter starts with "get" and its field has no m prefix.
        // Code that finds accessors by name must use this exact name.
        return enableTemperatureNotification;
    }

    /**
     * edile通知 バッテリを取得する
     * @return mBatteryPushOn
     */
    public boolean isBatteryPushOn() {
        // All four flags start as false, so every notification reads as off until it is set.
        return mBatteryPushOn;
    }

    /**
     * edile通知 移出検知範囲アラートを取得する
     * @return mGeofencePushOn
     */
    public boolean isGeofencePushOn() {
        return mGeofencePushOn;
    }

    /**
     * edile通知 メッセージを取得する
     * @return mVoicePushOn
     */
    public boolean isVoicePushOn() {
        return mVoicePushOn;
    }

    /**
     * edile通知 バッテリを設定する
     * @param batteryPushOn
     */
    public void setBatteryPushOn(boolean batteryPushOn) {
        mBatteryPushOn = batteryPushOn;
    }

    /**
     * edile通知 体温アラート通知を設定する
     * @param enableTemperatureNotification
     */
    public void setEnableTemperatureNotification(boolean enableTemperatureNotification) {
        // "this." is needed because the parameter has the same name as the field.
        this.enableTemperatureNotification = enableTemperatureNotification;
    }

    /**
     * edile通知 移出検知範囲アラートを設定する
     * @param geofencePushOn
     */
    public void setGeofencePushOn(boolean geofencePushOn) {
        mGeofencePushOn = geofencePushOn;
    }

    /**
     * edile通知 メッセージを設定する
     * @param voicePushOn
     */
    public void setVoicePushOn(boolean voicePushOn) {
        mVoicePushOn = voicePushOn;
    }
}
