/*
 * Holds the "results" array of fixed text entries, one GetfixedvoicemessageDataResultsItem per
 * JSON element, in array order.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetfixedvoicemessageData {
    /**
     * A missing or null key leaves this null rather than an empty list.
     */
    @SerializedName("results")
    private List<GetfixedvoicemessageDataResultsItem> results = null;


    public void setResults(List<GetfixedvoicemessageDataResultsItem> results) {
        this.results = results;
    }

    public List<GetfixedvoicemessageDataResultsItem> getResults() {
        return results;
    }


}
