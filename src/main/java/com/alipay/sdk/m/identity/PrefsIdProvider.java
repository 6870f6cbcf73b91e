/*
 * Returns VendorIdLibrary's secondary identifier. It initialises VendorIdLibrary once per provider
 * instance and then checks on every call whether VendorIdLibrary reports itself initialised.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;

import com.alipay.sdk.m.debug.DebugLogger;
import com.alipay.sdk.m.ids.IdProvider;
import com.alipay.sdk.m.identity2.VendorIdLibrary;

public class PrefsIdProvider implements IdProvider {

    private static short[] encryptedChars = {2131, 2121, 2153, 2127, 2122, 2122, 2133, 2120, 2126, 2143, 2142, 7246, 7244, 7261, 7270, 7272, 7264, 7277};

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public boolean initialized = false;

    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }
        // The flag records only that initialize was called, not that it succeeded. Success is read
        // back from VendorIdLibrary.isInitialized on every call, and a false result gives null without
        // calling initialize again.
        if (!initialized) {
            VendorIdLibrary.initialize(context);
            initialized = true;
        }
        final boolean ready = VendorIdLibrary.isInitialized();
        Object[] logArgs = {decrypt(0, 11, 2106), ready};
        DebugLogger.debug(decrypt(11, 18, 7209), logArgs);
        if (!ready) {
            return null;
        }
        return VendorIdLibrary.getSecondaryId(context);
    }
}
