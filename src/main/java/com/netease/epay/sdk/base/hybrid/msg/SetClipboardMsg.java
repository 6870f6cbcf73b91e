/*
 * Extracts the text to place on the clipboard from a JSON message, after passing the message to
 * BaseMsg. data stays null for a null message and is an empty string when the key is missing.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class SetClipboardMsg extends BaseMsg {
    public String data;
    private static short[] encodedChars = new short[]{
            4415, 4410, 4399, 4410,
    };

    public SetClipboardMsg(JSONObject msg) {
        super(msg);
        if (msg != null) {
            data = msg.optString(decodeString(0, 4,4443));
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
