/*
 * Builds requests in the same way as SmsTokenFragment but on top of VoiceCodeRequester. It
 * captures one string argument from the SmsVerifyDialog host and builds a send request plus a
 * nested verify request. Every key and constant comes from this class's own table, ranges and XOR
 * keys.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class SmsCodeFragment extends VoiceCodeRequester {
    private final String fixedKey = decodeString(0, 13, 5536);
    private String argValue;

    public SmsCodeFragment(SmsVerifyDialog host) {
        super(host);
        Bundle arguments = host.getArguments();
        // Throws NullPointerException if the host has no arguments Bundle; a missing key leaves
        // argValue null.
        argValue = arguments.getString(decodeString(13, 23, 9250));
    }

    @Override
    protected JSONObject buildRequest() {
        JSONObject request = new JsonBuilder().build();

        // Writes a fixed pair decoded from the table on every call.
        LogicUtil.jsonPut(request, decodeString(23, 30, 1962), decodeString(30, 43, 3203));
        String arg = argValue;

        // argValue may be null and is passed to LogicUtil.jsonPut as-is.
        LogicUtil.jsonPut(request, decodeString(43, 53, 6481), arg);
        return request;
    }

    @Override
    protected JSONObject buildVerifyRequest(String inputContent) {
        try {
            JSONObject request = new JSONObject();

            JSONObject mobileSmsInfo = new JSONObject();
            // The input and a constant type value go into an inner object, which is then nested
            // under a single outer key.
            mobileSmsInfo.putOpt(decodeString(53, 65, 2), inputContent);
            mobileSmsInfo.putOpt(decodeString(65, 69, 8349), decodeString(69, 82, 4946));
            request.putOpt(decodeString(82, 99, 8349), mobileSmsInfo);
            return request;
        } catch (Throwable e) {
            // Rethrows the checked JSONException from putOpt without wrapping; the throw only ends
            // the branch for the compiler.
            throw sneakyThrow(e);
        }
    }

    // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }

    // 原样抛出异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased, unchecked cast leaves the original Throwable as it is.
        throw (T) thrown;
    }

    private static short[] encodedStrings = new short[]{5617, 5621, 5609, 5603, 5611, 5631, 5616, 5601, 5625, 5631, 5622, 5622, 5603, 9299,
            9303, 9291, 9281, 9289, 9330, 9283, 9307, 9323, 9286, 2009, 1991, 2009, 2046, 2003, 2010, 1999, 3282, 3286,
            3274, 3264, 3272, 3292, 3283, 3266, 3290, 3292, 3285, 3285, 3264, 6432, 6436, 6456, 6450, 6458, 6401, 6448,
            6440, 6424, 6453, 116, 99, 110, 107, 102, 65, 109, 108, 118, 103, 108, 118, 8425, 8420, 8429, 8440, 4867,
            4871, 4891, 4881, 4889, 4877, 4866, 4883, 4875, 4877, 4868, 4868, 4881, 8429, 8437, 8434, 8435, 8440, 8395,
            8395, 8414, 8395, 8444, 8433, 8436, 8441, 8404, 8425, 8440, 8432};
}
