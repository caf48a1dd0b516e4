/*
 * Wraps the geofence "results" array, with one GetgeofencelistDataResultsItem per JSON element, in
 * array order.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetgeofencelistData {
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("results")
    private List<GetgeofencelistDataResultsItem> results = null;


    public void setResults(List<GetgeofencelistDataResultsItem> results) {
        this.results = results;
    }

    public List<GetgeofencelistDataResultsItem> getResults() {
        return results;
    }


}
