/*
 * Returns PhoneInfo's identifier when PhoneInfo reports support for this context, logging the
 * support flag first.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;

import com.alipay.sdk.m.cache.PhoneInfo;
import com.alipay.sdk.m.debug.DebugLogger;
import com.alipay.sdk.m.ids.IdProvider;

public class SystemIdProvider implements IdProvider {
    private static short[] encryptedChars = {5152, 5178, 5146, 5180, 5177, 5177, 5158, 5179, 5181, 5164, 5165, 2335, 2333, 2316, 2359, 2361, 2353, 2364 };

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }
        // Support is rechecked on every call. A null context or an unsupported device gives null
        // without calling PhoneInfo.getId.
        final boolean available = PhoneInfo.isSupported(context);
        Object[] logArgs = {decrypt(0, 11, 5193), available};
        DebugLogger.debug(decrypt(11, 18, 2424), logArgs);
        if (!available) {
            return null;
        }
        return PhoneInfo.getId(context);
    }
}
