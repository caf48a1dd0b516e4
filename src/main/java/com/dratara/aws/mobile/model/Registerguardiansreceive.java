/*
 * Holds one string under the JSON key user_unique_key, passed through as given without any format
 * check.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Registerguardiansreceive {
    @SerializedName("user_unique_key")
    private String userUniqueKey;


    public void setUserUniqueKey(String userUniqueKey) {
        this.userUniqueKey = userUniqueKey;
    }

    public String getUserUniqueKey() {
        return userUniqueKey;
    }


}
