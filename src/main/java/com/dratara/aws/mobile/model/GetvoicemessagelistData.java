/*
 * Holds the entries under the JSON key results as GetvoicemessagelistDataResultsItem objects; the
 * field starts null, so an absent key gives null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetvoicemessagelistData {
    @SerializedName("results")
    private List<GetvoicemessagelistDataResultsItem> results = null;


    public void setResults(List<GetvoicemessagelistDataResultsItem> results) {
        this.results = results;
    }

    public List<GetvoicemessagelistDataResultsItem> getResults() {
        return results;
    }


}
