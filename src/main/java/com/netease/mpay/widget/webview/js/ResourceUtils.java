/*
 * Looks up a string resource by name at runtime in the app's own package, using the resource type
 * decoded from the table.
 */
package com.netease.mpay.widget.webview.js;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
    private static short[] encodedStrings = {4530, 4533, 4531, 4520, 4527, 4518};

    // Decodes the XOR-obfuscated characters in [start, end) of the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String getStringByName(Context context, String name) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int id = resources.getIdentifier(name, decode(0, 6, 4545), packageName);
        // getIdentifier returns 0 for an unknown name, so the method then returns "" instead of
        // throwing.
        if (id > 0) {
            return context.getString(id);
        }
        return "";
    }
}
