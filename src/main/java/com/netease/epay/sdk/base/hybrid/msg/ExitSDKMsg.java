/*
 * Parses an exit message from a JSON object into a code and a message, after passing the object to
 * BaseMsg. The JSON keys and the expected success code are rebuilt at run time by decodeString
 * from slices of the shared short table.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class ExitSDKMsg extends BaseMsg {

    public String code;
    public String message;
    private static short[] encodedChars = new short[]{
            7272, 7268, 7279, 7278, 7607, 7615, 7593, 7593, 7611, 7613, 7615, -23387, -23387, -23387, -23387, -23387, -23387,
    };


    public ExitSDKMsg(JSONObject object) {
        super(object);

        if (object != null) {
            code = object.optString(decodeString(0, 4,7179));
            message = object.optString(decodeString(4, 11,7642));
        }
    }

    /**
     * An empty or null code counts as success. Only a non-empty code that differs from the decoded
     * value fails.
     */
    public boolean isSuccess() {
        if (!TextUtils.isEmpty(code)) {
            if (!decodeString(11, 17,-23403).equals(code)) {
                return false;
            }
        }
        return true;
    }

    private static String decodeString(int start,int end,int b) {
        char[] ret = new char[end - start];
        for (int i=0;i<end - start;i++) {
            ret[i] = (char)(encodedChars[start + i] ^ b);
        }
        return new String(ret);
    }
}
