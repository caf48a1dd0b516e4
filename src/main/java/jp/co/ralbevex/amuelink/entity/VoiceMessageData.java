package jp.co.ralbevex.amuelink.entity;

/**
 * 音声メッセージ情報
 */
public class VoiceMessageData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 音声メッセージID
     */
    private int mVoiceId;

    /**
     * デバイスID
     */
    private int mDeviceId;

    /**
     * ユーザーID
     */
    private int mUserId;

    /**
     * デバイスからの音声フラグ
     */
    private boolean mDeviceVoiceCode;

    /**
     * 音声メッセージ種別
     */
    private int mVoiceType;

    /**
     * 録音状態
     */
    private int mRecordType;

    /**
     * 再生状態
     */
    private int mVoicePlayStatus;

    /**
     * 再生時間
     */
    private int mPlayTime;

    /**
     * 既読フラグ
     */
    private boolean mReadCheck;

    /**
     * 既読日時
     */
    private String mReadTime;

    /**
     * 登録日時
     */
    private String mRegisterTime;

    /**
     * 音声データ(Base64)
     */
    private String mVoiceMessageData;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 音声メッセージIDを取得する
     * @return mVoiceId
     */
    public int getVoiceId() {
        return mVoiceId;
    }

    /**
     * ユーザーIDを取得する
     * @return mUserId
     */
    public int getUserId() {
        return mUserId;
    }

    /**
     * 音声メッセージ種別を取得する
     * @return mVoiceType
     */
    public int getVoiceType() {
        return mVoiceType;
    }

    /**
     * 録音状態を取得する
     * @return mRecordType
     */
    public int getRecordType() {
        return mRecordType;
    }

    /**
     * 再生状態を取得する
     * @return mVoicePlayStatus
     */
    public int getVoicePlayStatus() {
        return mVoicePlayStatus;
    }

    /**
     * 再生時間を取得する
     * @return mPlayTime
     */
    public int getPlayTime() {
        return mPlayTime;
    }

    /**
     * 既読フラグを取得する
     * @return mReadCheck
     */
    public boolean isReadCheck() {
        return mReadCheck;
    }

    /**
     * 既読日時を取得する
     * @return mReadTime
     */
    public String getReadTime() {
        return mReadTime;
    }

    /**
     * 登録日時を取得する
     * @return mRegisterTime
     */
    public String getRegisterTime() {
        return mRegisterTime;
    }

    /**
     * 音声データ(Base64)を取得する
     * @return mVoiceMessageData
     */
    public String getVoiceMessageData() {
        return mVoiceMessageData;
    }

    /**
     * 音声メッセージIDを設定する
     * @param voiceId
     */
    public void setVoiceId(int voiceId) {
        mVoiceId = voiceId;
    }

    /**
     * デバイスIDを設定する
     * @param deviceId
     */
    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * ユーザーIDを設定する
     * @param userId
     */
    public void setUserId(int userId) {
        mUserId = userId;
    }

    /**
     * デバイスからの音声フラグを設定する
     * @param deviceVoiceCode
     */
    public void setDeviceVoiceCode(boolean deviceVoiceCode) {
        mDeviceVoiceCode = deviceVoiceCode;
    }

    /**
     * 音声メッセージ種別を設定する
     * @param voiceType
     */
    public void setVoiceType(int voiceType) {
        mVoiceType = voiceType;
    }

    /**
     * 録音状態を設定する
     * @param recordType
     */
    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    /**
     * 再生状態を設定する
     * @param voicePlayStatus
     */
    public void setVoicePlayStatus(int voicePlayStatus) {
        mVoicePlayStatus = voicePlayStatus;
    }

    /**
     * 再生時間を設定する
     * @param playTime
     */
    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    /**
     * 既読フラグを設定する
     * @param readCheck
     */
    public void setReadCheck(boolean readCheck) {
        mReadCheck = readCheck;
    }

    /**
     * 既読日時を設定する
     * @param readTime
     */
    public void setReadTime(String readTime) {
        mReadTime = readTime;
    }

    /**
     * 登録日時を設定する
     * @param registerTime
     */
    public void setRegisterTime(String registerTime) {
        mRegisterTime = registerTime;
    }

    /**
     * 音声データ(Base64)を設定する
     * @param voiceMessageData
     */
    public void setVoiceMessageData(String voiceMessageData) {
        mVoiceMessageData = voiceMessageData;
    }
}
