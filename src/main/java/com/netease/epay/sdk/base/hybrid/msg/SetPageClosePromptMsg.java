/*
 * Reads a prompt title and an integer status from JSON. The status defaults to 0 when it is absent
 * or not numeric. Only BaseMsg's no-argument constructor runs, so the object is not handed to the
 * superclass.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class SetPageClosePromptMsg extends BaseMsg {
    public String title;
    public int status;
    private static short[] encodedChars = new short[]{
            5783, 5770, 5783, 5775, 5766, 3140, 3139, 3158, 3139, 3138, 3140,
    };

    public SetPageClosePromptMsg(JSONObject object) {
        if (object != null) {
            title = object.optString(decodeString(0, 5,5859));
            status = object.optInt(decodeString(5, 11,3127), 0);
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
