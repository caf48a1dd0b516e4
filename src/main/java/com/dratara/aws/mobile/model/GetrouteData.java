/*
 * Holds the list under the JSON key results, not data, as GetrouteDataResultsItem objects; an
 * absent key leaves it null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetrouteData {
    @SerializedName("results")
    private List<GetrouteDataResultsItem> results = null;


    public void setResults(List<GetrouteDataResultsItem> results) {
        this.results = results;
    }

    public List<GetrouteDataResultsItem> getResults() {
        return results;
    }


}
