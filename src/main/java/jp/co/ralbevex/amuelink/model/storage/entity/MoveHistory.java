/*
 * Realm-stored record of one movement point for a device: its position, registration time, and
 * integer codes for transportation type, location type, accuracy, accuracy level and stay mode,
 * plus a flag for whether location was enabled. No field carries @PrimaryKey, so nothing in this
 * class keeps two identical records from both being stored.
 */
package jp.co.ralbevex.amuelink.model.storage.entity;

import io.realm.RealmObject;

import java.util.Date;

public class MoveHistory extends RealmObject {
    private double latitude;
    private double longitude;
    private int device_id;
    private Date register_time;
    /**
     * Each of these int fields is a plain code with no range check here, and an unset one reads
     * back as 0.
     */
    private int transportation_type;
    private int location_type;
    private int accuracy;
    private int accuracy_level;
    private boolean enable_location;
    private int mStayMode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDeviceId() {
        return device_id;
    }

    public void setDeviceId(int device_id) {
        this.device_id = device_id;
    }

    public Date getRegisterTime() {
        return register_time;
    }

    public void setRegisterTime(Date register_time) {
        this.register_time = register_time;
    }

    public int getTransportationType() {
        return transportation_type;
    }

    public void setTransportationType(int transportation_type) {
        this.transportation_type = transportation_type;
    }

    public int getLocationType() {
        return location_type;
    }

    public void setLocationType(int location_type) {
        this.location_type = location_type;
    }

    /**
     * The value is boxed from the int field, so it is never null, and it is 0 before any set.
     */
    public Integer getAccuracy() {
        return accuracy;
    }

    /**
     * Auto-unboxing into the int field makes a null argument throw a NullPointerException.
     */
    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public int getAccuracyLevel() {
        return accuracy_level;
    }

    public void setAccuracyLevel(int accuracy_level) {
        this.accuracy_level = accuracy_level;
    }

    public boolean isEnableLocation() {
        return enable_location;
    }

    public void setEnableLocation(boolean enable_location) {
        this.enable_location = enable_location;
    }

    /**
     * The getter and setter name differs from the field name mStayMode, so Realm queries must use
     * the field name.
     */
    public int getStayMode() {
        return mStayMode;
    }

    public void setStayMode(int stay_mode) {
        this.mStayMode = stay_mode;
    }
}
