/*
 * The mobile number the server fills in for a card, with its type and the card's quick pay id.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class PrefillMobilePhone {
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @SerializedName("phoneType")
    public String phoneType;
    @SerializedName("quickPayId")
    public String quickPayId;
}
