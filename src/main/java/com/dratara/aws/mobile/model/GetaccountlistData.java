/*
 * An absent results key leaves the list null, while an empty JSON array yields an empty list, so
 * test for both.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetaccountlistData {
    @SerializedName("results")
    private List<GetaccountlistDataResultsItem> results = null;


    public void setResults(List<GetaccountlistDataResultsItem> results) {
        this.results = results;
    }

    public List<GetaccountlistDataResultsItem> getResults() {
        return results;
    }


}
