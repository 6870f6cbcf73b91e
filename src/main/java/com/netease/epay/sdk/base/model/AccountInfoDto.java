/*
 * The wallet account as the server returns it: whether it has a short password and its mobile.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfoDto {
    @SerializedName("accountInfo")
    public AccountInfo accountInfo;

    public String getMobile() {
        return accountInfo == null ? null : accountInfo.mobile;
    }

    public static class AccountInfo {
        @SerializedName("hasShortPwd")
        public boolean hasShortPwd;
        @SerializedName("mobile")
        public String mobile;
    }
}
