/*
 * The server's answer to sending an SMS code: the charge it belongs to and what to send on with it.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class SmsCode {
    @SerializedName("chargeId")
    public String chargeId;
    @SerializedName("attach")
    public String attach;
}
