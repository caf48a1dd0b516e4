/*
 * Holds the result of a device registration check: cancellation state, card registration state,
 * device registration state and sales channel. Every field is a boxed Integer, so each getter
 * returns null until its setter has been called, and a caller that unboxes to int gets a
 * NullPointerException in that case. The class only stores values and performs no checks on the
 * codes that are set.
 */
package jp.co.ralbevex.amuelink.entity;

/**
 * デバイス登録確認情報
 */
public class DeviceRegisteredData {

    /**
     * 解約の状態
     */
    private Integer mCancelContractStatus;

    /**
     * カードの登録状態
     */
    private Integer mCardRegisterStatus;

    /**
     * デバイスの登録状態
     */
    private Integer mDeviceRegisterStatus;

    /**
     * 用途
     */
    private Integer mSalesChannel;

    /**
     * 解約の状態を取得する
     * @return mCancelContractStatus
     */
    public Integer getCancelContractStatus() {
        return mCancelContractStatus;
    }

    /**
     * カードの登録状態を取得する
     * @return mCardRegisterStatus
     */
    public Integer getCardRegisterStatus() {
        return mCardRegisterStatus;
    }

    /**
     * デバイスの登録状態を取得する
     * @return mDeviceRegisterStatus
     */
    public Integer getDeviceRegisterStatus() {
        return mDeviceRegisterStatus;
    }

    /**
     * 用途を取得する
     * @return mSalesChannel
     */
    public Integer getSalesChannel() {
        return mSalesChannel;
    }

    /**
     * 解約の状態を設定する
     * @param cancelContractStatus
     */
    public void setCancelContractStatus(Integer cancelContractStatus) {
        mCancelContractStatus = cancelContractStatus;
    }

    /**
     * カードの登録状態を設定する
     * @param cardRegisterStatus
     */
    public void setCardRegisterStatus(Integer cardRegisterStatus) {
        mCardRegisterStatus = cardRegisterStatus;
    }

    /**
     * デバイスの登録状態を設定する
     * @param deviceRegisterStatus
     */
    public void setDeviceRegisterStatus(Integer deviceRegisterStatus) {
        mDeviceRegisterStatus = deviceRegisterStatus;
    }

    /**
     * Sets the sales channel, the only mutator here without its own Javadoc; the value is stored
     * as given, null included.
     */
    public void setSalesChannel(Integer salesChannel) {
        mSalesChannel = salesChannel;
    }
}
