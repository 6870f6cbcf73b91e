/*
 * Builds one server call on BaseRequest2. The constructor folds account and token into the second
 * superclass argument, buildParams supplies appKey, deviceId and secret as named pairs, and
 * parseJson turns the reply into a SimpleResponse by way of parseResponse. Every fixed piece of
 * text comes from decode reading slices of the class's own short table.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class TokenLoginRequest extends BaseRequest2 {

    String appKey;
    String secret;
    String deviceId;

    public TokenLoginRequest(String account, String appKey, String secret, String token, String deviceId) {
        // account and token are not stored as fields, so this concatenation is their only route
        // into the request; a null one is appended as the text null.
        super(0, decode(0, 7, 4373) + account + decode(7, 15, 1621) + token + decode(15, 24, 7118));
        this.appKey = appKey;
        this.secret = secret;
        this.deviceId = deviceId;
    }

    protected SimpleResponse parseResponse(Context context, JSONObject response) throws JSONException {
        JSONObject data = getObject(response, decode(24, 29, 8886));
        SimpleResponse result = new SimpleResponse(getString(data, decode(29, 43, 8542)));
        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(43, 53, 924), deviceId));
        items.add(new RequestKey(decode(53, 55, 5453), appKey));
        items.add(new RequestKey(decode(55, 60, 3098), secret));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseResponse(context, response);
    }

    private static short[] encodedStrings = { 4410, 4466, 4468, 4472, 4464, 4454, 4410, 1658, 1594, 1575, 1585, 1584, 1575, 1574, 1658, 7137, 7102, 7087, 7095, 7075, 7083, 7072, 7098, 7101, 8921, 8900, 8914, 8915, 8900, 8495, 8492, 8509, 8497, 8506, 8507, 8449, 8503, 8499, 8505, 8449, 8491, 8492, 8498, 1004, 1021, 997, 963, 1009, 1017, 1000, 1012, 1011, 1016, 5412, 5417, 3182, 3189, 3185, 3199, 3188 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // The length argument is an exclusive end index: decode(7, 15, 1621) yields 15 - 7 = 8
        // chars, and an end below the start throws NegativeArraySizeException.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
