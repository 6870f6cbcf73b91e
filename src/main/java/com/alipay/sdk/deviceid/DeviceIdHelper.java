/*
 * Gives callers a device ID and a client token. Each one falls back to a fixed 24-character string
 * built by decode when the cached TokenRecord or IdentityManager yields nothing. The deprecated
 * methods only forward to the current ones.
 */
package com.alipay.sdk.deviceid;

import android.content.Context;

import com.alipay.sdk.m.crypto.StringUtils;

public class DeviceIdHelper {
    // 字符表
    private static short[] encodedChars={6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,6680,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872,5872};
    /**
     * 获取设备ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        // getCachedInfo builds and caches the record on first use, so this call may read storage.
        // It returns null when the context is null or no token exists.
        TokenRecord record = DeviceInfoCache.getCachedInfo(context);
        if (record == null || StringUtils.isEmpty(record.getDeviceId())) {
            return decode(0, 24, 6782);
        }
        return record.getDeviceId();
    }

    /**
     * 获取客户端令牌
     *
     * @param context 上下文
     * @return 客户端令牌
     */
    public static String getClientToken(Context context) {
        String token = IdentityManager.getInstance(context).fetchToken();
        if (token == null || StringUtils.isEmpty(token)) {
            // Table entries 24 to 47 give the token fallback. Both fallbacks are exactly 24
            // characters long.
            return decode(24, 48, 5782);
        }
        return token;
    }

    @Deprecated
    public static String getLegacyDeviceId(Context context) {
        return getDeviceId(context);
    }

    @Deprecated
    public static String getLegacyClientToken(Context context) {
        return getClientToken(context);
    }

    /**
     * Each output char is the table entry at start+i XORed with key, so end minus start chars come
     * out. end must not exceed the table length.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(out);
    }
}
