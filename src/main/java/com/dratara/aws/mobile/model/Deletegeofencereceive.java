/*
 * Holds the geofence_id, under the same JSON key that Geofenceconfigreceive uses, as a boxed
 * Integer.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Deletegeofencereceive {
    @SerializedName("geofence_id")
    private Integer geofenceId;


    public void setGeofenceId(Integer geofenceId) {
        this.geofenceId = geofenceId;
    }

    public Integer getGeofenceId() {
        return geofenceId;
    }


}
