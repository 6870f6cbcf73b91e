/*
 * The bank points a card can pay with: the points, the amount they take off, its description,
 * whether they can be used and whether the payer chose them.
 */
package com.netease.epay.sdk.train.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.util.SdkGson;

import org.json.JSONException;
import org.json.JSONObject;

public class BankJifenDto {
    @SerializedName("bankJifenAmount")
    private String bankJifenAmount;
    @SerializedName("deductionAmount")
    private String deductionAmount;
    @SerializedName("deductionDesc")
    private String deductionDesc;
    @SerializedName("useable")
    private boolean useable;
    // the payer chose to pay with the points
    @SerializedName("isMark")
    public boolean isMark;

    public String getBankJifenAmount() {
        return bankJifenAmount;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public String getDeductionDesc() {
        return deductionDesc;
    }

    public boolean isUseable() {
        return useable;
    }

    /** The points as the pay request sends them. */
    public JSONObject toJson() {
        try {
            return new JSONObject(SdkGson.getGson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
