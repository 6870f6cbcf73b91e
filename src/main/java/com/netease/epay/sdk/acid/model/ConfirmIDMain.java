/*
 * Parses the main identity-confirmation response into public fields: a protocol address, a
 * risk-SMS flag and an optional nested user record with a bound phone and a bind flag. The
 * no-argument constructor leaves every field at its default for callers that fill it by hand.
 */
package com.netease.epay.sdk.acid.model;

import org.json.JSONObject;

public class ConfirmIDMain {

    public boolean hasValidRiskSms;
    public UserInfo userInfo;
    public String protocolAdd;

    public ConfirmIDMain() {

    }

    public ConfirmIDMain(JSONObject body) {
        // body must not be null. A missing or non-object user entry leaves userInfo null, so
        // readers must check it before use.
        JSONObject userJson = body.optJSONObject(decode(0, 8, 1622));
        protocolAdd = body.optString(decode(8, 19, 3555));
        // A missing or non-boolean entry reads as false.
        hasValidRiskSms = body.optBoolean(decode(19, 34, 6398));
        if (userJson != null) {
            userInfo = new UserInfo();
            userInfo.bindMobile = userJson.optString(decode(34, 44, 5647));
            // The default is given explicitly, so an absent flag means not bound.
            userInfo.isBindMobile = userJson.optBoolean(decode(44, 56, 2995), false);
        }
    }

    private static short[] t = {1571, 1573, 1587, 1572, 1567, 1592, 1584, 1593, 3475, 3473, 3468, 3479, 3468, 3456, 3468, 3471, 3490, 3463, 3463, 6294, 6303, 6285, 6312, 6303, 6290, 6295, 6298, 6316, 6295, 6285, 6293, 6317, 6291, 6285, 5741, 5734, 5729, 5739, 5698, 5728, 5741, 5734, 5731, 5738, 3034, 3008, 3057, 3034, 3037, 3031, 3070, 3036, 3025, 3034, 3039, 3030};

    private static String decode(int x, int y, int key) {
        char[] arr = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            arr[i] = (char) (t[x + i] ^ key);
        }
        return new String(arr);
    }

    public static class UserInfo {
        public boolean isBindMobile;
        public String bindMobile;
    }
}
