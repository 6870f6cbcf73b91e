/*
 * Holds a route URL and a download URL read from a JSON message, after handing the object to
 * BaseMsg. optString yields an empty string when a key is absent, while both fields stay null when
 * the object itself is null.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class OpenEpayAppMsg extends BaseMsg {
    public String routeURL;
    public String downloadURL;
    private static short[] encodedChars = new short[]{
            1209, 1188, 1214, 1215, 1198, 1182, 1177, 1159, 5956, 5967, 5975, 5966, 5964, 5967, 5953, 5956, 6005, 6002, 5996,
    };

    public OpenEpayAppMsg(JSONObject object) {
        super(object);
        if (object != null) {
            routeURL = object.optString(decodeString(0, 8,1227));
            downloadURL = object.optString(decodeString(8, 19,5920));
        }
    }

    private static String decodeString(int start,int end,int b) {
        char[] ret = new char[end - start];
        for (int i=0;i<end - start;i++) {
            ret[i] = (char)(encodedChars[start + i] ^ b);
        }
        return new String(ret);
    }
}
