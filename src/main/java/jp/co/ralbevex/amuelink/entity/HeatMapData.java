/*
 * Holds one heat-map point: a LatLng position and the time string recorded for it. Both fields
 * start null and change only through the setters, and the time is kept as an unparsed string.
 */
package jp.co.ralbevex.amuelink.entity;

import com.google.android.gms.maps.model.LatLng;

/**
 * ヒートマップ情報
 */
public class HeatMapData {

    //---------------------------------------
    // フィールド
    //---------------------------------------

    /**
     * 緯度経度情報
     */
    private LatLng mLocation;

    /**
     * 最終行動時間
     */
    private String mRegisterTime;

    //---------------------------------------
    // メソッド
    //---------------------------------------

    /**
     * 緯度経度情報を取得する
     * @return mLocation
     */
    public LatLng getLocation() {
        return mLocation;
    }

    /**
     * 最終行動時間を取得する
     * @return mRegisterTime
     */
    public String getRegisterTime() {
        // Returned exactly as stored; any parsing into a date is left to the caller.
        return mRegisterTime;
    }

    /**
     * 緯度経度情報を設定する
     * @param location
     */
    public void setLocation(LatLng location) {
        mLocation = location;
    }

    /**
     * 最終行動時間を設定する
     * @param registerTime
     */
    public void setRegisterTime(String registerTime) {
        mRegisterTime = registerTime;
    }
}
