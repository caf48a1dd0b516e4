/*
 * Wraps the "results" JSON array of the data object, with one GetdirectdeviceuserDataResultsItem
 * per array element, in array order.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetdirectdeviceuserData {
    /**
     * Stays null, not empty, when the key is missing, so check before iterating.
     */
    @SerializedName("results")
    private List<GetdirectdeviceuserDataResultsItem> results = null;


    public void setResults(List<GetdirectdeviceuserDataResultsItem> results) {
        this.results = results;
    }

    public List<GetdirectdeviceuserDataResultsItem> getResults() {
        return results;
    }


}
