/*
 * Wraps a single nullable Integer, the time left before the service is stopped; no unit is stated
 * here and the value is stored unchecked.
 */
package jp.co.ralbevex.amuelink.entity;

/**
 * 支払い期限切れ情報
 */
public class PaymentOverdueData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * サービス中止までの時間
     */
    private Integer mTerminationTime;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * サービス中止までの時間を取得する
     * @return mTerminationTime
     */
    public Integer getTerminationTime() {
        // Returns null until setTerminationTime is called.
        return mTerminationTime;
    }

    /**
     * サービス中止までの時間を設定する
     * @param terminationTime
     */
    public void setTerminationTime(Integer terminationTime) {
        mTerminationTime = terminationTime;
    }
}
