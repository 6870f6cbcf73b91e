/*
 * Carries a verification outcome and serializes it to the JSON the page receives, with code,
 * message and success always present and extra only when non-empty.
 */
package com.netease.epay.sdk.hybrid.pay.result;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {
    private static short[] encoded = {1350, 1354, 1345, 1344, 7556, 7578, 7566, 9942, 9937, 9924, 9937, 9936, 9942, 3015, 3028, 3011, 3032, 3031, 3016, 3064, 3029};
    public String code;
    public String message;
    public boolean success;
    public String extra;

    public PayResult(String code, String message, boolean success) {
        this.code = code;
        this.message = message;
        this.success = success;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(decode(0, 4, 1317), code);
            json.put(decode(4, 7, 7657), message);
            json.put(decode(7, 13, 9893), success);
            // Null or empty extra is left out entirely rather than written as an empty value.
            if (!TextUtils.isEmpty(extra))
                json.put(decode(13, 21, 2993), extra);
        } catch (JSONException e) {
            //ignore
        }
        // If a put throws, the exception is swallowed and the keys already added stay in place, so
        // a partly filled object is returned instead of an error.
        return json;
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
