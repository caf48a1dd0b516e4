package jp.co.ralbevex.amuelink.entity;

/**
 * 時刻情報
 */
public class TimeData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 時
     */
    private int mHour;

    /**
     * 分
     */
    private int mMinute;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 時を取得
     * @return 時
     */
    public int getHour() {
        return mHour;
    }

    /**
     * 分を取得
     * @return 分
     */
    public int getMinute() {
        return mMinute;
    }

    /**
     * 時を設定
     * @param hour 時
     */
    public void setHour(int hour) {
        mHour = hour;
    }

    /**
     * 分を設定
     * @param minute 分
     */
    public void setMinute(int minute) {
        mMinute = minute;
    }
}
