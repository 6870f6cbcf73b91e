/*
 * The wallet cookie that the server gives for a token login.
 */
package com.netease.epay.sdk.model;

import com.google.gson.annotations.SerializedName;

public class GetCookieByToken {
    @SerializedName("cookie")
    public String cookie;
    @SerializedName("cookieType")
    public String cookieType;
}
