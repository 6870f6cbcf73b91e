/*
 * Reads a numeric payment result code and a message from JSON. isPaySuccess is true only for code
 * 0.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class PayResultBaseMsg extends BaseMsg {
    /**
     * The -100 default survives only when the object is null. With an object present, optInt
     * returns 0 for a missing or non-numeric key, and isPaySuccess then reads that 0 as success.
     */
    public int code = -100;// 0 代表成功
    public String message;
    private static short[] encodedChars = new short[]{
            1903, 1891, 1896, 1897, 5472, 5480, 5502, 5502, 5484, 5482, 5480,
    };

    public PayResultBaseMsg(JSONObject object) {
        if (object != null) {
            code = object.optInt(decodeString(0, 4,1804));
            message = object.optString(decodeString(4, 11,5389));
        }
    }

    public boolean isPaySuccess() {
        return code == 0;
    }

    private static String decodeString(int start,int end,int b) {
        char[] ret = new char[end - start];
        for (int i=0;i<end - start;i++) {
            ret[i] = (char)(encodedChars[start + i] ^ b);
        }
        return new String(ret);
    }
}
