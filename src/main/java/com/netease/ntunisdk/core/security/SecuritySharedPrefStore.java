/*
 * Shared-preference store that passes its context, key and path straight to
 * SecuritySharedPreference and only replaces getUDID.
 */
package com.netease.ntunisdk.core.security;

import android.content.Context;

import com.netease.ntunisdk.core.storage.SecuritySharedPreference;

final class SecuritySharedPrefStore extends SecuritySharedPreference {
    private static short[] ENCODED = {-18123, -18124, -18137, -18120, -18126, -18124, -18078, -18077, -18075, -18074,
            -18078, -18076, -18078, -18078, -18080, -18071, -18071, -18073, -18072, -18071, -18074, -18073, -18080,
            -18077, -18071};

    // Decodes an XOR-masked string from the table.
    private static String decode(int start, int end, int key) {
        // The end index is exclusive, so decode(0, 25, k) turns the 25 table entries into a
        // 25-character string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    SecuritySharedPrefStore(Context context, String key, String path) {
        super(context, key, path);
    }

    @Override
    public String getUDID(Context context) {
        // Hashes a fixed decoded string, so every call on every device yields the same identifier.
        return SecurityUtils.hexlify(SecurityUtils.md5(decode(0, 25, -18095).getBytes()));
    }
}
