/*
 * A ContextWrapper whose getTheme ignores the theme given to its constructor and always returns
 * the application context's theme, after logging. All other calls are delegated to the wrapped
 * base context.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;

public class ThemedContextWrapper extends ContextWrapper {

    private static short[] encode = {7033, 6998, 6988, 6993, 7016, 6986, 6999, 6976, 6977, 7035, 6999, 6998, 6988, 7005, 6976, 6988, 6914, 6936, 7007, 7005, 6988, 7020, 6992, 7005, 6997, 7005};

    private static String decode(int start, int end, int xor) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encode[start + i] ^ xor);
        }
        return new String(out);
    }

    /**
     * Kept separately so getTheme can reach the application context of the wrapped context.
     */
    private final Context baseContext;

    public ThemedContextWrapper(Context base, Resources.Theme theme) {
        super(base);
        this.baseContext = base;
    }

    @Override
    public Resources.Theme getTheme() {
        PluginLogger.detail(decode(0, 26, 6968));
        // Returns the application theme on every call, whatever the wrapped context's own theme
        // is.
        return baseContext.getApplicationContext().getTheme();
    }
}
