/*
 * Reads a toast title from JSON using a key decoded from a five-short table. A null object leaves
 * title null, while a missing key gives an empty string.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class ShowToastMsg extends BaseMsg {
    public String title;
    private static short[] encodedChars = new short[]{
            91, 70, 91, 67, 74,
    };

    public ShowToastMsg(JSONObject object) {
        if (object != null) {
            title = object.optString(decodeString(0, 5,47));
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
