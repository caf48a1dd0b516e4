/*
 * Pairs a device ID with its name for a device linked directly to the user, as a plain value
 * holder with no validation.
 */
package jp.co.ralbevex.amuelink.entity;

/**
 * 直接紐づけしているデバイスの情報
 */
public class DirectDeviceUserData {

    // ---------------------------------------
    // フィールド
    // ---------------------------------------

    /** デバイスID */
    private int mDeviceId;

    /** デバイス名 */
    private String mDeviceName;

    // ---------------------------------------
    // メソッド
    // ---------------------------------------

    /**
     * デバイスIDを取得する
     * @return mDeviceId
     */
    public int getDeviceId() {
        // Returns 0 until setDeviceId is called, since int fields default to zero.
        return mDeviceId;
    }

    /**
     * デバイス名を取得する
     * @return mDeviceName
     */
    public String getDeviceName() {
        // Returns null until setDeviceName has been called.
        return mDeviceName;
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
}
