package jp.co.ralbevex.amuelink.entity;

import com.google.android.gms.maps.model.LatLng;

/**
 * 移動履歴の位置情報
 */
public class RouteData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 位置情報有効フラグ
     */
    private boolean mEnableLocation;

    /**
     * 緯度経度情報
     */
    private LatLng mLocation;

    /**
     * 登録日時(yyyyMMddHHmmss)
     */
    private String mRegisterTime;

    /**
     * 行動状態
     */
    private int mTransportationType;

    /**
     * 位置情報の取得方法
     */
    private int mLocationType;

    /**
     * 位置情報精度
     */
    private int mAccuracy;

    /**
     * 位置座標の測位種別、精度
     */
    private int mAccuracyLevel;

    /**
     * 停留モード
     */
    private int mStayMode;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 位置情報有効フラグを取得する
     * @return mEnableLocation
     */
    public boolean isEnableLocation() {
        return mEnableLocation;
    }

    /**
     * 緯度経度情報を取得する
     * @return mLocation
     */
    public LatLng getLocation() {
        return mLocation;
    }

    /**
     * 登録日時(yyyyMMddHHmmss)を取得する
     * @return mRegisterTime
     */
    public String getRegisterTime() {
        return mRegisterTime;
    }

    /**
     * 行動状態を取得する
     * @return mTransportationType
     */
    public int getTransportationType() {
        return mTransportationType;
    }

    /**
     * 位置情報の取得方法を取得する
     * @return mLocationType
     */
    public int getLocationType() {
        return mLocationType;
    }

    /**
     * 位置情報精度を取得する
     * @return mAccuracy
     */
    public int getAccuracy() {
        return mAccuracy;
    }

    /**
     * 位置座標の測位種別、精度を取得する
     * @return mAccuracyLevel
     */
    public int getAccuracyLevel() {
        return mAccuracyLevel;
    }

    /**
     * 停留モードを取得する
     * @return mStayMode
     */
    public int getStayMode() {
        return mStayMode;
    }

    /**
     * 位置情報有効フラグを設定する
     * @param enableLocation
     */
    public void setEnableLocation(boolean enableLocation) {
        mEnableLocation = enableLocation;
    }

    /**
     * 緯度経度情報を設定する
     * @param location
     */
    public void setLocation(LatLng location) {
        mLocation = location;
    }

    /**
     * 登録日時(yyyyMMddHHmmss)を設定する
     * @param registerTime
     */
    public void setRegisterTime(String registerTime) {
        mRegisterTime = registerTime;
    }

    /**
     * 行動状態を設定する
     * @param transportationType
     */
    public void setTransportationType(int transportationType) {
        mTransportationType = transportationType;
    }

    /**
     * 位置情報の取得方法を設定する
     * @param locationType
     */
    public void setLocationType(int locationType) {
        mLocationType = locationType;
    }

    /**
     * 位置情報精度を設定する
     * @param accuracy
     */
    public void setAccuracy(int accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * 位置座標の測位種別、精度を設定する
     * @param accuracyLevel
     */
    public void setAccuracyLevel(int accuracyLevel) {
        mAccuracyLevel = accuracyLevel;
    }

    /**
     * 停留モードを設定する
     * @param stayMode
     */
    public void setStayMode(int stayMode) {
        mStayMode = stayMode;
    }
}
