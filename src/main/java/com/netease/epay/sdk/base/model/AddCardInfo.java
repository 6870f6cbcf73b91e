/*
 * The server's answer to adding a card: the new card's quick pay id and what to send on with it.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class AddCardInfo {
    @SerializedName("quickPayId")
    public String quickPayId;
    @SerializedName("attach")
    public String attach;
}
