/*
 * Holds the results array. A missing key leaves the list null and an empty array leaves it empty,
 * so check both before iterating.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetarealearningmapData {
    @SerializedName("results")
    private List<GetarealearningmapDataResultsItem> results = null;


    public void setResults(List<GetarealearningmapDataResultsItem> results) {
        this.results = results;
    }

    public List<GetarealearningmapDataResultsItem> getResults() {
        return results;
    }


}
