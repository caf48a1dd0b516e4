/*
 * Holds one entry of the account list. Its four keys, user_id, user_name, user_type and user_icon,
 * also appear in GetaccountData with the same Java types.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetaccountlistDataResultsItem {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("user_name")
    private String userName;
    /**
     * A raw integer code, which is null when the entry omits user_type.
     */
    @SerializedName("user_type")
    private Integer userType;
    /**
     * Stored as a plain string; nothing here loads or checks it.
     */
    @SerializedName("user_icon")
    private String userIcon;


    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }


    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getUserType() {
        return userType;
    }


    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }


}
