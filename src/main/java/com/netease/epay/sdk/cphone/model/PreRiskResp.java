/*
 * The server's answer to the phone number pre-check (Gson model): whether the carrier must confirm
 * the number, and which number.
 */
package com.netease.epay.sdk.cphone.model;

public class PreRiskResp {
    public boolean needCheckPhoneNo;
    public String phoneNo;
}
