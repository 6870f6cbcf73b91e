/*
 * A bank and card type that the wallet supports for adding a card, as the server lists it.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class SupportBanks {
    @SerializedName("bankId")
    public String bankId;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardType")
    public String cardType;
}
