package jp.co.ralbevex.amuelink.entity;

import java.io.Serializable;

/**
 * デバイス設定情報
 */
public class DeviceConfigData implements Serializable {

    // ---------------------------------------
    // フィールド
    // ---------------------------------------

    /**
     * ファームウェア自動更新有効無効
     */
    private int mAvailableFwUpdate;

    /**
     * 停留モード
     */
    private Integer mDeepSleep;

    /**
     * デバイスアイコン
     */
    private String mDeviceIcon;

    /**
     * デバイスID
     */
    private int mDeviceId;

    /**
     * デバイス名
     */
    private String mDeviceName;

    /**
     * 基準値拡張設定
     */
    private Integer mEnableCellId;

    /**
     * GPS位置取得時間
     */
    private Integer mGpsAccuracy;

    /**
     * デバイスIMEI
     */
    private String mImeiCode;

    /**
     * 測位間隔
     */
    private Integer mNoticeFrequecy;

    /**
     * 用途
     */
    private int mSalesChannel;

    /**
     * IMU実行間隔
     */
    private Integer mSensorFrequecy;

    /**
     * SIMステータス
     */
    private int mSimExpStatus;

    /**
     * 契約有効期限
     */
    private String mSimValidDate;

    /**
     * デバイスファームウェアバージョン
     */
    private String mSoftwareVersion;

    // ---------------------------------------
    // メソッド
    // ---------------------------------------

    /**
     * ファームウェア自動更新自動更新を取得する
     * @return mAvailableFwUpdate
     */
    public int getAvailableFwUpdate() {
        // This class is Serializable, and every field is a String, int or Integer, so all state
        // goes through Java serialization. A field of a type that is not serializable would make
        // serialization fail at run time.
        return mAvailableFwUpdate;
    }

    /**
     * 停留モードを取得する
     * @return mDeepSleep
     */
    public Integer getDeepSleep() {
        // This getter returns Integer, not int. Null means no value was set, and unboxing null
        // into an int throws NullPointerException. The cell ID, GPS, notice and sensor getters
        // work the same way.
        return mDeepSleep;
    }

    /**
     * デバイスアイコンを取得する
     * @return mDeviceIcon
     */
    public String getDeviceIcon() {
        return mDeviceIcon;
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
     * 基準値拡張設定を取得する
     * @return mEnableCellId
     */
    public Integer getEnableCellId() {
        return mEnableCellId;
    }

    /**
     * GPS位置取得時間を取得する
     * @return mGpsAccuracy
     */
    public Integer getGpsAccuracy() {
        return mGpsAccuracy;
    }

    /**
     * デバイスIMEIを取得する
     * @return mImeiCode
     */
    public String getImeiCode() {
        // The IMEI, valid date and firmware version are strings kept as received. Nothing here
        // parses or checks them.
        return mImeiCode;
    }

    /**
     * 測位間隔を取得する
     * @return mNoticeFrequecy
     */
    public Integer getNoticeFrequecy() {
        return mNoticeFrequecy;
    }

    /**
     * 用途を取得する
     * @return mSalesChannel
     */
    public int getSalesChannel() {
        // Sales channel, SIM status and the firmware auto-update setting are ints, so an unset
        // value reads as 0, never null.
        return mSalesChannel;
    }

    /**
     * IMU実行間隔を取得する
     * @return mSensorFrequecy
     */
    public Integer getSensorFrequecy() {
        return mSensorFrequecy;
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
     * デバイスファームウェアバージョンを取得する
     * @return mSoftwareVersion
     */
    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    /**
     * ファームウェア自動更新自動更新を設定する
     * @param availableFwUpdate
     */
    public void setAvailableFwUpdate(int availableFwUpdate) {
        mAvailableFwUpdate = availableFwUpdate;
    }

    /**
     * 停留モードを設定する
     * @param deepSleep
     */
    public void setDeepSleep(Integer deepSleep) {
        // The value is stored as given, so passing null clears it.
        mDeepSleep = deepSleep;
    }

    /**
     * デバイスアイコンを設定する
     * @param deviceIcon
     */
    public void setDeviceIcon(String deviceIcon) {
        mDeviceIcon = deviceIcon;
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
     * 基準値拡張設定を設定する
     * @param enableCellId
     */
    public void setEnableCellId(Integer enableCellId) {
        mEnableCellId = enableCellId;
    }

    /**
     * GPS位置取得時間を設定する
     * @param gpsAccuracy
     */
    public void setGpsAccuracy(Integer gpsAccuracy) {
        mGpsAccuracy = gpsAccuracy;
    }

    /**
     * デバイスIMEIを設定する
     * @param imeiCode
     */
    public void setImeiCode(String imeiCode) {
        mImeiCode = imeiCode;
    }

    /**
     * 測位間隔を設定する
     * @param noticeFrequecy
     */
    public void setNoticeFrequecy(Integer noticeFrequecy) {
        mNoticeFrequecy = noticeFrequecy;
    }

    /**
     * 用途を設定する
     * @param salesChannel
     */
    public void setSalesChannel(int salesChannel) {
        mSalesChannel = salesChannel;
    }

    /**
     * IMU実行間隔を設定する
     * @param sensorFrequecy
     */
    public void setSensorFrequecy(Integer sensorFrequecy) {
        mSensorFrequecy = sensorFrequecy;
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
     * デバイスファームウェアバージョンを設定する
     * @param softwareVersion
     */
    public void setSoftwareVersion(String softwareVersion) {
        mSoftwareVersion = softwareVersion;
    }
}
