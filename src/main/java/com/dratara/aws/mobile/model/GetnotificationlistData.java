/*
 * Wraps the notification "results" array, with one GetnotificationlistDataResultsItem per JSON
 * element, in array order.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetnotificationlistData {
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("results")
    private List<GetnotificationlistDataResultsItem> results = null;


    public void setResults(List<GetnotificationlistDataResultsItem> results) {
        this.results = results;
    }

    public List<GetnotificationlistDataResultsItem> getResults() {
        return results;
    }


}
