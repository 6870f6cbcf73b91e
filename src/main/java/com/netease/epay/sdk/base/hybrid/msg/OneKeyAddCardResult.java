/*
 * Reads a one-key card-binding result from JSON: a return code, error text, scene, generated id
 * and a pay-account flag. Only BaseMsg's no-argument constructor runs here, so the object is not
 * handed to the superclass. Success requires retCode to equal a decoded value exactly, so a null
 * object, which leaves retCode null, fails.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class OneKeyAddCardResult extends BaseMsg {
    public String retCode;// 错误码
    public String errorDesc;// 错误信息
    public String scene;
    public String quickPayId;// 成功一键绑卡后会生成的 id
    public boolean isPayAccount;
    private static short[] encodedChars = new short[]{
            8211, 8196, 8213, 8226, 8206, 8197, 8196, 1651, 1636, 1636, 1657, 1636, 1618, 1651, 1637, 1653, 2242, 2258, 2260, 2271, 2260, 2331, 2335, 2307, 2313, 2305, 2362, 2315, 2323, 2339, 2318, 7937, 7963, 7992, 7945, 7953, 7977, 7947, 7947, 7943, 7965, 7942, 7964, -27424, -27424, -27424, -27424, -27424, -27424,
    };

    public OneKeyAddCardResult(JSONObject object) {
        if (object != null) {
            retCode = object.optString(decodeString(0, 7,8289));
            errorDesc = object.optString(decodeString(7, 16,1558));
            scene = object.optString(decodeString(16, 21,2225));
            quickPayId = object.optString(decodeString(21, 31,2410));
            isPayAccount = object.optBoolean(decodeString(31, 43,8040));
        }
    }


    public boolean isSuccess() {
        return decodeString(43, 49,-27440).equals(retCode);
    }

    /**
     * Rebuilds a string by XOR-ing each short in [start, end) with b and casting the result to
     * char. end must not exceed the table length.
     */
    private static String decodeString(int start,int end,int b) {
        char[] ret = new char[end - start];
        for (int i=0;i<end - start;i++) {
            ret[i] = (char)(encodedChars[start + i] ^ b);
        }
        return new String(ret);
    }

}
