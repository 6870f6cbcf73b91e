/*
 * A red packet the cashier offers: its amount, deadline, message and whether it is chosen.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class RedPaper {
    @SerializedName("hongbaoAmount")
    public String hongbaoAmount;
    @SerializedName("deadline")
    public String deadline;
    @SerializedName("msg")
    public String msg;
    @SerializedName("isMark")
    public boolean isMark;
}
