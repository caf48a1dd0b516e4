/*
 * Holds the single "url" string from the data object, as raw text with no parsing or validation.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetnoticeinfoData {
    @SerializedName("url")
    private String url;


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


}
