/*
 * Parses a JSON account payload into seven public fields. The constructor reads one top-level
 * object and copies each value under a key that decode rebuilds from a slice of the shared table.
 */
package com.netease.mpay.server.response.login;

import com.netease.mpay.server.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountInfoResponse extends BaseResponse {
    /**
     * Each key is a contiguous slice of this table with its own XOR value; the constructor's
     * slices run from 0 to 31 back to back, so editing an entry changes a key.
     */
    private static short[] encoded = {214, 209, 196, 209, 192, 3225, 3224, 3214, 3230, 5245, 5230, 5217, 5220, 5595, 5574, 5570, 5578, 5017, 5015, 5003, 5694, 5685, 5687, 5691, 5683, 5684, 7419, 7392, 7396, 7402, 7393};
    public String accountId;
    public String accountName;
    public long expireTime;
    public String nickName;
    public long serverTime;
    public String token;
    public String avatarUrl;

    // Decodes entries [i, i2) of the table, XOR-ing each with i3
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public AccountInfoResponse(String json) throws JSONException {
        // A malformed string throws JSONException; a top-level array or bare value fails the cast
        // with ClassCastException.
        JSONObject jSONObject = (JSONObject) new JSONTokener(json).nextValue();
        // Missing keys don't throw: optString yields an empty string and optLong yields 0.
        accountId = jSONObject.optString(decode(0, 5, 165));
        accountName = jSONObject.optString(decode(5, 9, 3325));
        expireTime = jSONObject.optLong(decode(9, 13, 5135));
        serverTime = jSONObject.optLong(decode(13, 17, 5551));
        nickName = jSONObject.optString(decode(17, 20, 5106));
        avatarUrl = jSONObject.optString(decode(20, 26, 5722));
        token = jSONObject.optString(decode(26, 31, 7311));
    }
}
