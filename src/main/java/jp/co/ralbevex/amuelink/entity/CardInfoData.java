package jp.co.ralbevex.amuelink.entity;

/**
* カード情報
*/
public class CardInfoData {

    /**
     * カード有効期限
     */
    private String mCardExp;

    /**
     * カード番号
     */
    private String mCardNo;

    /**
     * カード有効期限を取得する
     * @return mCardExp
     */
    public String getCardExp() {
        // The expiry and number are strings kept exactly as set, with no format or length check.
        // Either is null until set.
        return mCardExp;
    }

    /**
     * カード番号を取得する
     * @return mCardNo
     */
    public String getCardNo() {
        return mCardNo;
    }

    /**
     * カード有効期限を設定する
     * @param cardExp
     */
    public void setCardExp(String cardExp) {
        mCardExp = cardExp;
    }

    /**
     * カード番号を設定する
     * @param cardNo
     */
    public void setCardNo(String cardNo) {
        mCardNo = cardNo;
    }
}
