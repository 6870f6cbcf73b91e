/*
 * The server's answer to a card number: the bank and card type it belongs to, the holder's name and
 * the card's state.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class AddCardNumber {
    @SerializedName("bankId")
    public String bankId;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("accountName")
    public String accountName;
    @SerializedName("status")
    public String status;
}
