package jp.co.ralbevex.amuelink.entity;

/**
 * AWSエラー情報
 */
public class AwsErrorData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * エラーコード
     */
    private int mErrorCode;

    /**
     * エラー理由
     */
    private String mReason;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * エラーコードを取得
     * @return エラーコード
     */
    public int getErrorCode() {
        // An unset error code reads as 0 and the reason as null. Nothing here checks either value,
        // so 0 looks the same as a missing code.
        return mErrorCode;
    }

    /**
     * エラー理由を取得
     * @return エラー理由
     */
    public String getReason() {
        return mReason;
    }

    /**
     * エラーコードを設定
     * @param errorCode エラーコード
     */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * エラー理由を設定
     * @param reason エラー理由
     */
    public void setReason(String reason) {
        mReason = reason;
    }

}
