/*
 * The check that the server asks for before it goes on with a risky request: one of a general
 * challenge, an SMS or voice code (to the account's or the card's mobile), a password, a short
 * password, a fingerprint, a face check, or the card numbers to choose from (a comma list).
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class RiskChallengeType {
    @SerializedName("general")
    public General general;
    @SerializedName("smsContent")
    public String smsContent;
    @SerializedName("ursSmsContent")
    public String ursSmsContent;
    @SerializedName("voiceContent")
    public String voiceContent;
    @SerializedName("voiceQPContent")
    public String voiceQPContent;
    // true when the code goes to the card's (possibly foreign) mobile
    @SerializedName("isQuickPayMobile")
    public boolean isQuickPayMobile;
    @SerializedName("cardArray")
    public String cardArray;
    @SerializedName("pwd")
    public Object pwd;
    @SerializedName("shortPwd")
    public Object shortPwd;
    @SerializedName("faceType")
    public String faceType;
    @SerializedName("fingerPrint")
    public FingerPrint fingerPrint;

    public static class FingerPrint {
        @SerializedName("isCanUseFingerprintPay")
        public boolean isCanUseFingerprintPay;
    }
}
