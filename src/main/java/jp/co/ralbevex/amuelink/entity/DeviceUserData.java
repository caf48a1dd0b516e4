package jp.co.ralbevex.amuelink.entity;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

/**
 * デバイス情報
 */
public class DeviceUserData {

    // ---------------------------------------
    // フィールド
    // ---------------------------------------

    /**
     * 位置座標の測位種別、精度
     */
    private int mAccuracyLevel;

    /**
     * 開通日時
     */
    private String mActivatedDate;

    /**
     * バッテリーレベル
     */
    private int mBatteryLevel;

    /**
     * ビットマップのデバイスアイコン
     */
    private Bitmap mDeviceIcon;

    /**
     * デバイスアイコンのデータ
     */
    private String mDeviceIconData;

    /**
     * デバイスID
     */
    private int mDeviceId;

    /**
     * デバイス名
     */
    private String mDeviceName;

    /**
     * 最終位置時間
     */
    private String mHistoryRegisteredTime;

    /**
     * デバイスの位置情報
     */
    private LatLng mLocation;

    /**
     * 位置情報の取得方法
     */
    private int mLocationType;

    /**
     * SIMステータス
     */
    private int mSimExpStatus;

    /**
     * 契約有効期限
     */
    private String mSimValidDate;

    /**
     * 停留モード
     */
    private int mStayMode;

    /**
     * 温度設定値
     */
    private Integer mTemperature;

    /**
     * 最終行動状態
     */
    private int mTransportationType;

    /**
     * 位置情報精度
     */
    private int mAccuracy;

    // ---------------------------------------
    // メソッド
    // ---------------------------------------

    /**
     * 位置座標の精度を取得する
     * @return mAccuracy
     */
    public int getAccuracy() {
        // Accuracy, accuracy level, battery level, stay mode, location type, SIM status and
        // transportation type are ints. Each reads as 0 until set, and no range is checked.
        return mAccuracy;
    }

    /**
     * 位置座標の測位種別、精度を取得する
     * @return mAccuracyLevel
     */
    public int getAccuracyLevel() {
        return mAccuracyLevel;
    }

    /**
     * 開通日時を取得する
     * @return mActivatedDate
     */
    public String getActivatedDate() {
        // The activation date, last position time and valid date are strings. No format is
        // checked, and each is null until set.
        return mActivatedDate;
    }

    /**
     * バッテリーレベルを取得する
     * @return mBatteryLevel
     */
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    /**
     * ビットマップのデバイスアイコンを取得する
     * @return mDeviceIcon
     */
    public Bitmap getDeviceIcon() {
        // The icon is held in two forms, a Bitmap and a String. They are set separately, and
        // setting one never updates the other, so callers must keep them in step.
        return mDeviceIcon;
    }

    /**
     * デバイスアイコンのデータ
     * @return mDeviceIconData
     */
    public String getDeviceIconData() {
        return mDeviceIconData;
    }

    /**
     * デバイスIDを取得する
     * @return mDeviceId
     */
    public int getDeviceId() {
        return mDeviceId;
    }

    /**
     * デバイス名を取得する
     * @return mDeviceName
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * 最終位置時間を取得する
     * @return mHistoryRegisteredTime
     */
    public String getHistoryRegisteredTime() {
        return mHistoryRegisteredTime;
    }

    /**
     * デバイスの位置情報を取得する
     * @return mLocation
     */
    public LatLng getLocation() {
        // This is null until setLocation is called. LatLng is immutable, so the returned value can
        // be shared.
        return mLocation;
    }

    /**
     * 位置情報の取得方法を取得する
     * @return mLocationType
     */
    public int getLocationType() {
        return mLocationType;
    }

    /**
     * SIMステータスを取得する
     * @return mSimExpStatus
     */
    public int getSimExpStatus() {
        return mSimExpStatus;
    }

    /**
     * 契約有効期限を取得する
     * @return mSimValidDate
     */
    public String getSimValidDate() {
        return mSimValidDate;
    }

    /**
     * 停留モードを取得する
     * @return mStayMode
     */
    public int getStayMode() {
        return mStayMode;
    }

    /**
     * 温度設定値を取得する
     * @return mTemperature
     */
    public Integer getTemperature() {
        // Temperature is the only Integer field here. It returns null when no value has been set,
        // so check it before unboxing.
        return mTemperature;
    }

    /**
     * 最終行動状態を取得する
     * @return mTransportationType
     */
    public int getTransportationType() {
        return mTransportationType;
    }

    /**
     * 位置座標の精度を設定する
     * @param accuracy
     */
    public void setAccuracy(int accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * 位置座標の測位種別、精度を設定する
     * @param accuracyLevel
     */
    public void setAccuracyLevel(int accuracyLevel) {
        mAccuracyLevel = accuracyLevel;
    }

    /**
     * 開通日時を設定する
     * @param activatedDate
     */
    public void setActivatedDate(String activatedDate) {
        mActivatedDate = activatedDate;
    }

    /**
     * バッテリーレベルを設定する
     * @param batteryLevel
     */
    public void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    /**
     * ビットマップのデバイスアイコンを設定する
     * @param deviceIcon
     */
    public void setDeviceIcon(Bitmap deviceIcon) {
        mDeviceIcon = deviceIcon;
    }

    /**
     * デバイスアイコンのデータを設定する
     * @param deviceIconData
     */
    public void setDeviceIconData(String deviceIconData) {
        mDeviceIconData = deviceIconData;
    }

    /**
     * デバイスIDを設定する
     * @param deviceId
     */
    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * デバイス名を設定する
     * @param deviceName
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * 最終位置時間を設定する
     * @param historyRegisteredTime
     */
    public void setHistoryRegisteredTime(String historyRegisteredTime) {
        mHistoryRegisteredTime = historyRegisteredTime;
    }

    /**
     * デバイスの位置情報を設定する
     * @param loceaton
     */
    public void setLocation(LatLng loceaton) {
        // The location is stored by reference, and null is accepted.
        mLocation = loceaton;
    }

    /**
     * 位置情報の取得方法を設定する
     * @param locationType
     */
    public void setLocationType(int locationType) {
        mLocationType = locationType;
    }

    /**
     * SIMステータスを設定する
     * @param simExpStatus
     */
    public void setSimExpStatus(int simExpStatus) {
        mSimExpStatus = simExpStatus;
    }

    /**
     * 契約有効期限を設定する
     * @param simValidDate
     */
    public void setSimValidDate(String simValidDate) {
        mSimValidDate = simValidDate;
    }

    /**
     * 停留モードを設定する
     * @param stayMode
     */
    public void setStayMode(int stayMode) {
        mStayMode = stayMode;
    }

    /**
     * 温度設定値を設定する
     * @param temperature
     */
    public void setTemperature(Integer temperature) {
        mTemperature = temperature;
    }

    /**
     * 最終行動状態を設定する
     * @param transportationType
     */
    public void setTransportationType(int transportationType) {
        mTransportationType = transportationType;
    }
}
