/*
 * Small string helpers: one returns the localized server-error text from the application context
 * stored in Config, the other joins a list with a one-character separator decoded from a local
 * table.
 */
package com.netease.payconfirm.util;

import android.content.Context;

import com.netease.payconfirm.Config;
import com.netease.payconfirm.R;

import java.util.List;

public final class StringUtils {
    public static String getServerErrorMessage() {
        Context context = Config.getInstance().getAppContext();
        // Returns an empty string, not null, when Config holds no context yet.
        return context != null ? context.getString(R.string.netease_push_manage__server_error) : "";
    }

    public static String join(List<String> strList) {
        StringBuilder sb = new StringBuilder();
        // The list must be non-null and non-empty, since get(0) throws otherwise; a single element
        // is returned unchanged.
        sb.append(strList.get(0));
        for (int i = 1; i < strList.size(); i++) {
            // The separator goes before each later element, so a, b, c yields three items with two
            // separators and none at the end.
            sb.append(decode(0, 1, 8145));
            sb.append(strList.get(i));
        }
        return sb.toString();
    }

    // XORs a slice of the string table with the given key
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(out);
    }

    private static short[] stringTable = {
            8189
    };
}
