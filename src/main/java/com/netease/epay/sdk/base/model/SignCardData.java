/*
 * The server's answer to signing a card: the signed card.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class SignCardData {
    @SerializedName("cardInfo")
    public Card cardInfo;
}
