/*
 * Carries a user's name, numeric ID and icon string, which Gson maps to user_name, user_id and
 * user_icon. Each field stays null unless it is set or present in the JSON, and the setters store
 * values without checks.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updateaccountreceive   {
        @SerializedName("user_name")
    private String userName = null;

        @SerializedName("user_id")
    private Integer userId = null;

        /**
         * Stored as a plain string, and its content is not parsed or checked here.
         */
        @SerializedName("user_icon")
    private String userIcon = null;

    /**
     * ユーザ名
     * @return userName
     **/
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * ユーザID
     * @return userId
     **/
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * ユーザアイコン
     * @return userIcon
     **/
    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
