/*
 * Holds a bridge request read from JSON: five string fields are taken from keys decoded out of the
 * local table, and isValid requires a non-empty action and token before the handler will dispatch.
 */
package com.netease.epay.sdk.hybrid.pay.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class PayMsg extends BaseMsg {
    private static short[] encoded = {5501, 5486, 5497, 5474, 5485, 5490, 5446, 5476, 5487, 5486, 6594, 6594, 6622, 6611, 9228, 9227, 9225, 9231, 9276, 9231, 9240, 9219, 9228, 9235, 9278, 9235, 9242, 9231, 4210, 4199, 4212, 4193, 4195, 4210, 4183, 4211, 4207, 4197, 4205, 4182, 4199, 4223, 4175, 4194, 5346, 5367, 5348, 5361, 5363, 5346, 5339, 5367, 5349, 5373, 5339, 5369, 5364, 5375, 5370, 5363};
    public String action;
    public String token;
    public String type;
    public String extra;
    public String option;

    public PayMsg(JSONObject json) {
        super(json);
        // With a null json every field stays null, so isValid returns false; a missing key gives
        // an empty string through optString, which isValid also rejects.
        if (json != null) {
            action = json.optString(decode(0, 10, 5387));
            token = json.optString(decode(10, 14, 6583));
            type = json.optString(decode(14, 28, 9322));
            extra = json.optString(decode(28, 44, 4102));
            option = json.optString(decode(44, 60, 5270));
        }
    }

    public boolean isValid() {
        // type, extra and option may be empty; the handler substitutes a default type and passes
        // extra and option through unchanged.
        return !TextUtils.isEmpty(action) && !TextUtils.isEmpty(token);
    }

    // XOR-decodes a slice of the encoded table
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
