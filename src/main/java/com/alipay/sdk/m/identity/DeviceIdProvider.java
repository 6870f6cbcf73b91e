/*
 * Supplies a device identifier through the IdProvider interface. It asks OaidReflector whether its
 * source is available, logs that answer through DebugLogger.debug, and only then returns
 * OaidReflector.getOaid for the given context.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;

import com.alipay.sdk.m.debug.DebugLogger;
import com.alipay.sdk.m.ids.IdProvider;
import com.alipay.sdk.m.oaid.OaidReflector;

public class DeviceIdProvider implements IdProvider {
    private static short[] encodedChars = {2556, 2534, 2502, 2528, 2533, 2533, 2554, 2535, 2529, 2544, 2545, 9329,
            9331, 9314, 9305, 9303, 9311, 9298};

    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }

        // Null comes back both for a null context and when this check fails, so callers cannot
        // tell the two cases apart.
        boolean available = OaidReflector.isAvailable();
        DebugLogger.debug(decode(11, 18, 9238), decode(0, 11, 2453), available);
        if (!available) {
            return null;
        }
        String id = OaidReflector.getOaid(context);
        return id;
    }

    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
