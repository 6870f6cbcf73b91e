/*
 * Reads WebView options from a JSON message: whether to hide the left buttons, and a title.
 * optBoolean gives false for a missing or non-boolean value, so the buttons stay shown unless the
 * flag is explicitly true. A null object leaves title null.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class SetWebViewOptionMsg extends BaseMsg {
    public boolean hideLeftBtns;
    public String title;
    private static short[] encodedChars = new short[]{
            9275, 9274, 9271, 9270, 9247, 9270, 9269, 9255, 9233, 9255, 9277, 9248, 8823, 8810, 8823, 8815, 8806,
    };

    public SetWebViewOptionMsg(JSONObject object) {
        super(object);
        if (object != null) {
            hideLeftBtns = object.optBoolean(decodeString(0, 12,9299));
            title = object.optString(decodeString(12, 17,8707));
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
