/*
 * Maps the user_id JSON key to a boxed Integer, which stays null if the key is absent.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Deleteguardiansreceive {
    @SerializedName("user_id")
    private Integer userId;


    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }


}
