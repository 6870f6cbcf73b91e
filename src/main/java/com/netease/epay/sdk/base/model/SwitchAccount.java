/*
 * An account the user may switch to, and whether it can be used.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class SwitchAccount {
    @SerializedName("accountId")
    public String accountId;
    @SerializedName("useable")
    public boolean useable;
}
