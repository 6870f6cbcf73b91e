/*
 * Returns ReflectiveIdReader's secondary identifier when that reader reports itself available,
 * logging the availability flag first.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;

import com.alipay.sdk.m.debug.DebugLogger;
import com.alipay.sdk.m.device2.ReflectiveIdReader;
import com.alipay.sdk.m.ids.IdProvider;

public class SettingsIdProvider implements IdProvider {
    private static short[] encryptedChars = {9931, 9937, 9969, 9943, 9938, 9938, 9933, 9936, 9942, 9927, 9926, 429, 431, 446, 389, 395, 387, 398 };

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
        // Availability is checked on every call rather than cached, so a reader that becomes
        // available later is picked up.
        final boolean available = ReflectiveIdReader.isAvailable();
        Object[] logArgs = {decrypt(0, 11, 9890), available};
        DebugLogger.debug(decrypt(11, 18, 458), logArgs);
        // A null context or an unavailable reader yields null without calling the reader's id
        // getter.
        if (!available) {
            return null;
        }
        return ReflectiveIdReader.getSecondaryId(context);
    }
}
