package jp.co.ralbevex.amuelink.entity;

/**
 * アクティブ時間設定情報
 */
public class ActiveTimeData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 開始時間
     */
    private TimeData mFrom;

    /**
     * 終了時間
     */
    private TimeData mTo;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 開始時間を取得
     * @return 開始時間
     */
    public TimeData getFrom() {
        // Both times may be null until set. The same TimeData object is returned, not a copy, so
        // changes made to it are seen through this object.
        return mFrom;
    }

    /**
     * 終了時間を取得
     * @return 終了時間
     */
    public TimeData getTo() {
        return mTo;
    }

    /**
     * 開始時間を設定
     * @param from 開始時間
     */
    public void setFrom(TimeData from) {
        mFrom = from;
    }

    /**
     * 終了時間を設定
     * @param to 終了時間
     */
    public void setTo(TimeData to) {
        mTo = to;
    }

}
