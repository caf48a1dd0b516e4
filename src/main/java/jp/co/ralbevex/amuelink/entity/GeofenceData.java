/*
 * Describes one exit-detection area: an ID, a display name, a center point as a LatLng and a
 * radius, plus a flag. Values are stored exactly as set, with no check that the radius is positive
 * or that the location is non-null.
 */
package jp.co.ralbevex.amuelink.entity;

import com.google.android.gms.maps.model.LatLng;

public class GeofenceData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 移出検知範囲フラグ
     */
    boolean mAiPositionFlag;

    /**
     * 移出検知範囲ID
     */
    private int mGeofenceId;

    /**
     * 移出検知範囲名
     */
    private String mGeofenceName;

    /**
     * 緯度経度情報
     */
    private LatLng mLocation;

    /**
     * 半径
     */
    private int mRadius;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 移出検知範囲フラグ
     */
    public boolean isAiPositionFlag() {
        // The flag field is package-private rather than private, so other classes in this package
        // can read or change it without going through this getter or its setter; it defaults to
        // false.
        return mAiPositionFlag;
    }

    /**
     * 移出検知範囲IDを取得する
     * @return mGeofenceId
     */
    public int getGeofenceId() {
        return mGeofenceId;
    }

    /**
     * 移出検知範囲名を取得する
     * @return mGeofenceName
     */
    public String getGeofenceName() {
        return mGeofenceName;
    }

    /**
     * 緯度経度情報を取得する
     * @return mLocation
     */
    public LatLng getLocation() {
        return mLocation;
    }

    /**
     * 半径を取得する
     * @return mRadius
     */
    public int getRadius() {
        // No unit for the radius is stated in this class, and it stays 0 until setRadius is
        // called.
        return mRadius;
    }

    /**
     * 移出検知範囲フラグを設定する
     * @param aiPositionFlag
     */
    public void setAiPositionFlag(boolean aiPositionFlag) {
        mAiPositionFlag = aiPositionFlag;
    }

    /**
     * 移出検知範囲IDを設定する
     * @param geofenceId
     */
    public void setGeofenceId(int geofenceId) {
        mGeofenceId = geofenceId;
    }

    /**
     * 移出検知範囲名を設定する
     * @param geofenceName
     */
    public void setGeofenceName(String geofenceName) {
        mGeofenceName = geofenceName;
    }

    /**
     * 緯度経度情報を設定する
     * @param location
     */
    public void setLocation(LatLng location) {
        mLocation = location;
    }

    /**
     * 半径を設定する
     * @param radius
     */
    public void setRadius(int radius) {
        mRadius = radius;
    }
}
