/*
 * Carries one integer dialog display flag, which Gson maps to dialog_display_flag. Because it is
 * an Integer, its allowed values are not limited here.
 */
package com.dratara.aws.mobile.model;

import com.google.gson.annotations.SerializedName;

public class Updatespotunreadflagreceive   {
        @SerializedName("dialog_display_flag")
    private Integer dialogDisplayFlag = null;

    /**
     * 最新ダイアログの表示フラグ
     * @return dialogDisplayFlag
     **/
    public Integer getDialogDisplayFlag() {
        return dialogDisplayFlag;
    }

    public void setDialogDisplayFlag(Integer dialogDisplayFlag) {
        this.dialogDisplayFlag = dialogDisplayFlag;
    }
}
