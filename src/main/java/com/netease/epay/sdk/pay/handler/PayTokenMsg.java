/*
 * Holds the token that a web page sends for quick pay, read from one JSON field.
 * QuickPayHandler.parseMsg builds it.
 */
package com.netease.epay.sdk.pay.handler;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class PayTokenMsg extends BaseMsg {
    public String token;


    public PayTokenMsg(JSONObject msg) {
        // A null JSON leaves token null, and optString returns an empty string when the field is
        // missing. QuickPayHandler's isEmpty check rejects both cases.
        if (msg != null) {
            token = msg.optString(decode(0, 18, 21));
        }
    }
    private static short[] encoded = {116, 99, 116, 124, 121, 116, 119, 121, 112, 84, 101, 101, 87, 116, 123, 126, 92, 113};
    private static String decode(int off, int len, int key) {
        final char[] charArray = new char[len - off];
        for (int i = 0; i < len - off; i++) {
            charArray[i] = (char) (encoded[off + i] ^ key);
        }
        return new String(charArray);
    }
}
