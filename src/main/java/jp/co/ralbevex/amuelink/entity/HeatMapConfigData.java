package jp.co.ralbevex.amuelink.entity;

/**
 * ヒートマップ設定情報
 */
public class HeatMapConfigData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * デバイスID
     */
    private int mDeviceId;

    /**
     * デバイス名
     */
    private String mDeviceName;

    /**
     * ヒートマップの表示設定
     */
    private boolean mDisplayFlag;

    /**
     * 表示可能フラグ
     */
    private boolean mEnableFlag;

    /**
     * 終了日
     */
    private String mEndDate;

    /**
     * 開始日
     */
    private String mStartDate;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * デバイスIDを取得する
     * @return mDeviceId
     */
    public int getDeviceId() {
        // The device ID reads 0 until set, and the name reads null.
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
     * 終了日を取得する
     * @return mEndDate
     */
    public String getEndDate() {
        // The start and end dates are strings that are not parsed or compared here. An end date
        // before the start date is stored as given.
        return mEndDate;
    }

    /**
     * 開始日を取得する
     * @return mStartDate
     */
    public String getStartDate() {
        return mStartDate;
    }

    /**
     * ヒートマップの表示設定を取得する
     * @return mDisplayFlag
     */
    public boolean isDisplayFlag() {
        // The display setting and the enable flag are separate values. Both start as false, and
        // setting one never changes the other.
        return mDisplayFlag;
    }

    /**
     * 表示可能フラグを取得する
     * @return mEnableFlag
     */
    public boolean isEnableFlag() {
        return mEnableFlag;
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
     * ヒートマップの表示設定を設定する
     * @param displayFlag
     */
    public void setDisplayFlag(boolean displayFlag) {
        mDisplayFlag = displayFlag;
    }

    /**
     * 表示可能フラグを設定する
     * @param enableFlag
     */
    public void setEnableFlag(boolean enableFlag) {
        mEnableFlag = enableFlag;
    }

    /**
     * 終了日を設定する
     * @param endDate
     */
    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    /**
     * 開始日を設定する
     * @param startDate
     */
    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }
}
