/*
 * Builds requests for one SMS variant of SmsCodeRequester, bound to an SmsVerifyDialog host. It
 * captures one string argument from the host's arguments at construction and uses it in the
 * send-code request. The verify request wraps the user's input together with a fixed type value
 * inside a nested object.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class SmsTokenFragment extends SmsCodeRequester {
    private final String fixedKey = decodeString(0, 18, 1148);
    private String argValue;

    public SmsTokenFragment(SmsVerifyDialog host) {
        super(host);
        Bundle arguments = host.getArguments();
        // host.getArguments() must be non-null or the constructor throws NullPointerException. A
        // missing key leaves argValue null.
        argValue = arguments.getString(decodeString(18, 28, 6192));
    }

    @Override
    protected JSONObject buildRequest() {
        JSONObject request = new JsonBuilder().build();

        // Writes a fixed key/value pair; both parts are decoded again on every call.
        LogicUtil.jsonPut(request, decodeString(28, 35, 281), decodeString(35, 53, 4514));
        String arg = argValue;

        // argValue may be null when the host argument was absent, and it is passed to
        // LogicUtil.jsonPut unchanged.
        LogicUtil.jsonPut(request, decodeString(53, 63, 8170), arg);
        return request;
    }

    @Override
    protected JSONObject buildVerifyRequest(String inputContent) {
        try {
            JSONObject request = new JSONObject();

            JSONObject mobileSmsInfo = new JSONObject();
            // The inner object holds the user's input and a constant type value, and the outer
            // object nests it under a single key.
            mobileSmsInfo.putOpt(decodeString(63, 75, 540), inputContent);
            mobileSmsInfo.putOpt(decodeString(75, 79, 5436), decodeString(79, 97, 315));
            request.putOpt(decodeString(97, 116, 1806), mobileSmsInfo);
            return request;
        } catch (Throwable e) {
            // JSONObject.putOpt declares the checked JSONException, and sneakyThrow lets it escape
            // unchanged from a method that declares none. The throw keyword only tells the
            // compiler that the branch ends, since sneakyThrow never returns.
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
        // The cast to T is unchecked and erased at runtime, so nothing is converted and the
        // original Throwable is what propagates.
        throw (T) thrown;
    }

    private static short[] encodedStrings = new short[]{1069, 1065, 1077, 1087, 1079, 1059, 1068, 1085, 1061, 1059, 1070, 1077, 1071, 1079,
            1059, 1071, 1073, 1071, 6209, 6213, 6233, 6227, 6235, 6240, 6225, 6217, 6265, 6228, 362, 372, 362, 333, 352,
            361, 380, 4595, 4599, 4587, 4577, 4585, 4605, 4594, 4579, 4603, 4605, 4592, 4587, 4593, 4585, 4605, 4593,
            4591, 4593, 8091, 8095, 8067, 8073, 8065, 8122, 8075, 8083, 8099, 8078, 618, 637, 624, 629, 632, 607, 627,
            626, 616, 633, 626, 616, 5448, 5445, 5452, 5465, 362, 366, 370, 376, 368, 356, 363, 378, 354, 356, 361, 370,
            360, 368, 356, 360, 374, 360, 1918, 1916, 1889, 1914, 1899, 1901, 1914, 1885, 1891, 1917, 1880, 1903, 1890,
            1895, 1898, 1863, 1914, 1899, 1891};
}
