package jp.co.ralbevex.amuelink.entity;

/**
 * デバイス通知履歴情報
 */
public class DeviceNotificationData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * デバイスID
     */
    private Integer mDeviceId;

    /**
     * 通知タイトル
     */
    private String mTitle;

    /**
     * 通知本文
     */
    private String mBody;

    /**
     * 通知日時
     */
    private String mTime;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 通知タイトルを取得する
     * @return mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 通知本文を取得する
     * @return mBody
     */
    public String getBody() {
        return mBody;
    }

    /**
     * 通知日時を取得する
     * @return mTime
     */
    public String getTime() {
        return mTime;
    }

    /**
     * デバイスIDを設定する
     * @param deviceId
     */
    public void setmDeviceId(Integer deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 通知タイトルを設定する
     * @param title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 通知本文を設定する
     * @param body
     */
    public void setBody(String body) {
        mBody = body;
    }

    /**
     * 通知日時を設定する
     * @param time
     */
    public void setTime(String time) {
        mTime = time;
    }
}
