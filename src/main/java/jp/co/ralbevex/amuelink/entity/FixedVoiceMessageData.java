/*
 * Stores one prerecorded message as an ID plus its text; the setters store values without checks,
 * and the two fields are independent, so either may be set first.
 */
package jp.co.ralbevex.amuelink.entity;

/**
 * 録音済メッセージ情報
 */
public class FixedVoiceMessageData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 録音済メッセージの録音メッセージテキスト
     */
    private String mFixedText;

    /**
     * 録音済メッセージのID
     */
    private int mFixedTextId;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 録音済メッセージの録音メッセージテキストを取得する
     * @return mFixedText
     */
    public String getFixedText() {
        // Returns null until setFixedText is called.
        return mFixedText;
    }

    /**
     * 録音済メッセージのIDを取得する
     * @return mFixedTextId
     */
    public int getFixedTextId() {
        // Defaults to 0 before setFixedTextId runs, so 0 cannot tell an unset ID from one that was
        // set to zero.
        return mFixedTextId;
    }

    /**
     * 録音済メッセージの録音メッセージテキストを設定する
     * @param fixedText
     */
    public void setFixedText(String fixedText) {
        mFixedText = fixedText;
    }

    /**
     * 録音済メッセージのIDを設定する
     * @param fixedTextId
     */
    public void setFixedTextId(int fixedTextId) {
        mFixedTextId = fixedTextId;
    }
}
