package jp.co.ralbevex.amuelink.entity;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Map item for the clustering library. The position is fixed at construction, while the other
 * fields can change later.
 */
public class DeviceClusterItem implements ClusterItem {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /** デバイスID */
    private int mDeviceId;

    /** デバイス名 */
    private String mName;

    /** デバイスアイコン */
    public final Bitmap mProfilePhoto;

    //　地図上のピンの位置
    private final LatLng mPosition;

    /** 位置情報タイプ */
    private int mLocationType;

    /** 位置座標の精度(m) */
    private int mAccuracy;

    /** 位置座標の測位種別、精度 */
    private int mAccuracyLevel;

    /** 停留モード */
    private int mStayMode;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * コンストラクタ
     * @param deviceId デバイスID
     * @param position ピンを表示する緯度・経度
     * @param name　デバイス名
     * @param profilePhoto デバイスアイコン
     * @param locationType 位置情報タイプ
     * @param accuracy 位置座標の精度(m)
     * @param stayMode 停留モード
     * @param accuracyLevel 位置座標の測位種別、精度
     */
    public DeviceClusterItem(int deviceId, LatLng position, String name, Bitmap profilePhoto,
                             int locationType, int accuracy, int accuracyLevel, int stayMode) {
        // The argument order is accuracy, then accuracyLevel, then stayMode. All three are int, so
        // passing them in the wrong order still compiles.
        mDeviceId = deviceId;
        mName = name;
        // The icon field is public and final, so callers read it directly. There is no getter or
        // setter for it.
        mProfilePhoto = profilePhoto;
        // The position has no setter, so moving a pin needs a new item.
        mPosition = position;
        mLocationType = locationType;
        mAccuracy = accuracy;
        mAccuracyLevel = accuracyLevel;
        mStayMode = stayMode;
    }

    /**
     * デバイス名を取得する
     *
     * @return mName デバイス名
     */
    public String getName() {
        return mName;
    }

    /**
     * 位置座標の精度(m)を取得する
     * @return mAccuracy 位置座標の精度(m)
     */
    public int getAccuracy() {
        return mAccuracy;
    }

    /**
     * 位置座標の測位種別、精度を取得する
     * @return mAccuracyLevel 位置座標の測位種別、精度
     */
    public int getAccuracyLevel() {
        return mAccuracyLevel;
    }

    /**
     * 停留モードを取得する
     * @return mStayMode 停留モード
     */
    public int getStayMode() {
        return mStayMode;
    }

    /**
     * 位置情報タイプを取得する
     * @return mLocationType　位置情報タイプ
     */
    public int getLocationType() {
        return mLocationType;
    }

    /**
     * デバイスIDを取得する
     * @return mDeviceId
     */
    public int getDeviceId() {
        return mDeviceId;
    }

    /**
     * 位置座標の精度(m)を設定する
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
     * デバイスIDを設定する
     * @param deviceId
     */
    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 位置情報タイプを設定する
     * @param locationType
     */
    public void setLocationType(int locationType) {
        mLocationType = locationType;
    }

    /**
     * デバイス名を設定する
     * @param name
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 停留モードを設定する
     * @param stayMode
     */
    public void setStayMode(int stayMode) {
        mStayMode = stayMode;
    }

    /** ピンの位置を取得 */
    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    /** ピンのタイトルを取得 */
    @Override
    public String getTitle() {
        // The title and snippet are always null, so this item supplies no marker text to the
        // clustering library.
        return null;
    }

    /** ピンのsnippetを取得 */
    @Override
    public String getSnippet() {
        return null;
    }

}
