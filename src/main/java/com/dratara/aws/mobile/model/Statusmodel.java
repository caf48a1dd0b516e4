/*
 * Holds an integer error code and a reason string, which Gson maps to error_code and reason.
 * Updatearealearningmapsetting embeds this model as its status field.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Statusmodel   {
        /**
         * This is boxed, so a response without error_code leaves it null rather than zero.
         */
        @SerializedName("error_code")
    private Integer errorCode = null;

        @SerializedName("reason")
    private String reason = null;

    /**
     * エラーコード
     * @return errorCode
     **/
    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * エラー文字列
     * @return reason
     **/
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
