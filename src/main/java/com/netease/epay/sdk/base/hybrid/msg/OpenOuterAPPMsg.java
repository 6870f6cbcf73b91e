/*
 * Reads an open URL, a backup URL and a package name from a JSON message after handing the object
 * to BaseMsg. Each key is decoded from its own slice of the table with its own XOR value. The
 * slices 0–7, 7–16 and 16–27 must therefore stay aligned with the array.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class OpenOuterAPPMsg extends BaseMsg {
    public String openURL;
    public String backupURL;
    public String packageName;
    private static short[] encodedChars = new short[]{
            3727, 3728, 3717, 3726, 3765, 3762, 3756, 7202, 7201, 7203, 7211, 7221, 7216, 7189, 7186, 7180, 3690, 3707, 3705, 3697, 3707, 3709, 3711, 3668, 3707, 3703, 3711,
    };

    public OpenOuterAPPMsg(JSONObject object) {
        super(object);
        if (object != null) {
            openURL = object.optString(decodeString(0, 7,3808));
            backupURL = object.optString(decodeString(7, 16,7232));
            packageName = object.optString(decodeString(16, 27,3610));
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
