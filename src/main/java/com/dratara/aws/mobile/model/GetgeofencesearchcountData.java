/*
 * Holds the single "search_count" integer of the data object; it stays null when the key is
 * absent.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetgeofencesearchcountData {
    @SerializedName("search_count")
    private Integer searchCount;


    public void setSearchCount(Integer searchCount) {
        this.searchCount = searchCount;
    }

    public Integer getSearchCount() {
        return searchCount;
    }


}
