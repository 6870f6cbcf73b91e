/*
 * The server's answer to the phone number pre-check (Gson model).
 */
package com.netease.epay.sdk.cphone.model;

public class PreRiskResp {
}
