/*
 * The bank's own form that a card needs, posted in a web view.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class QueryBankFormInfo {
    @SerializedName("bankForm")
    public String bankForm;
}
