/*
 * The server's answer to the register step: the account, the session, the wallet cookie and its
 * lifetime in seconds, and the ranges of the session id that make the password key.
 */
package com.netease.epay.sdk.model;

import com.google.gson.annotations.SerializedName;

public class RegisterData {
    @SerializedName("accountId")
    public String accountId;
    @SerializedName("displayAccountId")
    public String displayAccountId;
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("epayCookie")
    public String epayCookie;
    @SerializedName("epayCookieTimeout")
    public long epayCookieTimeout;
    @SerializedName("useLiteParam")
    public boolean useLiteParam;
    @SerializedName("shortPwdEncodeFactor")
    public ShortPwdEncodeFactor shortPwdEncodeFactor;

    /** The three ranges, each a start index and a length. */
    public static class ShortPwdEncodeFactor {
        @SerializedName("word")
        public Range word;
        @SerializedName("m")
        public Range m;
        @SerializedName("n")
        public Range n;
    }

    public static class Range {
        @SerializedName("index")
        public String index;
        @SerializedName("range")
        public String range;
    }
}
