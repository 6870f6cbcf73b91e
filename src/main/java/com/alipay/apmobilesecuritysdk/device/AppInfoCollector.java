/*
 * Builds a fresh five-entry map from the package name, the app's version name from `AppInfo` for the
 * context, two fixed decoded values, and one value taken from the caller's map under an encoded
 * key. Keys and fixed values are decoded from `$` on every call, and the caller's map is only
 * read.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.sdk.m.device.AppInfo;
import com.alipay.sdk.m.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class AppInfoCollector {
    private static short[] $ = {4648, 4665, 4665, 4650, 4641, 4648, 4647, 4647, 4652, 4645, 2455, 2455, 2535, 939, 939,
            984, 3426, 3426, 3344, 7412, 7397, 7397, 7398, 7376, 7382, 7360, 7367, 7388, 7361, 7372, 7398, 7409, 7422,
            7320, 7412, 7417, 7420, 7397, 7412, 7404, 7398, 7409, 7422, 1714, 1714, 1735, 9606, 9627, 9601, 9627, 9605,
            9627, 9607, 9605, 9607, 9607, 9605, 9603, 9604, 9606, 9605, 9606, 9604, 9604, 4226, 4226, 4341};

    // Decodes the table slice [start, end) with the given XOR key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }

    public static synchronized Map<String, String> collectAppInfo(Context context, Map<String, String> map) {
        // This is read before the output map is built; a missing key yields "" rather than null.
        String mapValue = StringUtil.getMapValue(map, $(0, 10, 4681), "");
        Map<String, String> hashMap = new HashMap<>();
        // There is no try here, so a null `context` fails at this call.
        String packageName = context.getPackageName();
        hashMap.put($(10, 13, 2518), packageName);
        // The result is discarded; this call is made before `getVersionName(context)` and that order is kept.
        AppInfo.getInstance();
        String appValue = AppInfo.getVersionName(context);
        hashMap.put($(13, 16, 1002), appValue);
        hashMap.put($(16, 19, 3363), $(19, 43, 7349));
        hashMap.put($(43, 46, 1779), $(46, 64, 9653));
        // Each put uses a distinct decoded key. If two decoded keys matched, the later put would
        // replace the earlier one.
        hashMap.put($(64, 67, 4291), mapValue);
        return hashMap;
    }
}
