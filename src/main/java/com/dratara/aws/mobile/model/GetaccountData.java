/*
 * Holds the profile fields of one account as read from a JSON data object. These are numeric
 * user_id, user_type and sim_exp_status; text fields for name, icon, login_id, user_unique_key and
 * announce_url; and two Boolean switches. SerializedName ties each field to its snake_case key. No
 * field is checked or given a default, so any key the JSON leaves out comes back as null.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class GetaccountData {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("user_name")
    private String userName;
    /**
     * Kept as a raw integer code; this class maps it to no named types.
     */
    @SerializedName("user_type")
    private Integer userType;
    @SerializedName("user_icon")
    private String userIcon;
    @SerializedName("login_id")
    private String loginId;
    /**
     * A Boolean wrapper rather than boolean: an absent key yields null, and unboxing it in an if
     * throws NullPointerException.
     */
    @SerializedName("exists_direct")
    private Boolean existsDirect;
    @SerializedName("user_unique_key")
    private String userUniqueKey;
    @SerializedName("exists_announce")
    private Boolean existsAnnounce;
    /**
     * Stored as text exactly as received; it is not parsed into a URL here.
     */
    @SerializedName("announce_url")
    private String announceUrl;
    /**
     * Has the same key and type as sim_exp_status in GetdeviceinformationData and
     * GetdeviceuserDataResultsItem.
     */
    @SerializedName("sim_exp_status")
    private Integer simExpStatus;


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


    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }


    public void setExistsDirect(Boolean existsDirect) {
        this.existsDirect = existsDirect;
    }

    public Boolean getExistsDirect() {
        return existsDirect;
    }


    public void setUserUniqueKey(String userUniqueKey) {
        this.userUniqueKey = userUniqueKey;
    }

    public String getUserUniqueKey() {
        return userUniqueKey;
    }


    public void setExistsAnnounce(Boolean existsAnnounce) {
        this.existsAnnounce = existsAnnounce;
    }

    public Boolean getExistsAnnounce() {
        return existsAnnounce;
    }


    public void setAnnounceUrl(String announceUrl) {
        this.announceUrl = announceUrl;
    }

    public String getAnnounceUrl() {
        return announceUrl;
    }


    public void setSimExpStatus(Integer simExpStatus) {
        this.simExpStatus = simExpStatus;
    }

    public Integer getSimExpStatus() {
        return simExpStatus;
    }


}
