/*
 * Realm-stored location sample for one device, with a latitude, longitude, device number and
 * registration time. Rows are told apart by a string primary key that setId builds from two parts,
 * so that key must be set before the object is first saved.
 */
package jp.co.ralbevex.amuelink.model.storage.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class HeatMap extends RealmObject {
    @PrimaryKey
    private String id;
    private double latitude;
    private double longitude;
    private int device_id;
    private Date register_time;

    public String getId() {
        return id;
    }

    // The primary key is the concatenation of both parts
    public void setId(String id, String device_id) {
        this.id = id + device_id;
    }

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

    public void setRegisterTime(Date time) {
        this.register_time = time;
    }
}
