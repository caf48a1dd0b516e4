/*
 * Holds one fixed text entry, pairing the integer "fixed_text_id" with the "fixed_text" string,
 * both bound by Gson to those JSON keys.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetfixedvoicemessageDataResultsItem {
    /**
     * Whole numbers only: a value such as 2.5 makes Gson reject the parse, and a missing key
     * leaves null.
     */
    @SerializedName("fixed_text_id")
    private Integer fixedTextId;
    @SerializedName("fixed_text")
    private String fixedText;


    public void setFixedTextId(Integer fixedTextId) {
        this.fixedTextId = fixedTextId;
    }

    public Integer getFixedTextId() {
        return fixedTextId;
    }


    public void setFixedText(String fixedText) {
        this.fixedText = fixedText;
    }

    public String getFixedText() {
        return fixedText;
    }


}
