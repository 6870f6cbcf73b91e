/*
 * A ScreenStrategy that takes the inset from a dimension resource of the context found by decoded
 * name. Support depends on a static int call through CommonUtils, made only below Android P.
 * Lookup failures or exceptions give unsupported or the ViewUtils.resolveDimension(context, 0)
 * fallback.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.os.Build;
import android.view.Window;

import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.ViewUtils;

public class ResourceScreenStrategy extends ScreenStrategy {

    @Override
    protected int getInsetHeight(Context context, Window window) {
        int insetHeight = 0;
        try {
            // getIdentifier returns 0 for a missing resource, which the id > 0 test filters out.
            int id = context.getResources().getIdentifier(decode(0, 12, 7688), decode(12, 17, 8423), decode(17, 24, 8996));
            if (id > 0) {
                insetHeight = context.getResources().getDimensionPixelSize(id);
            }
        } catch (Throwable ignored) {
        }
        // A zero or negative size also falls back to the default dimension.
        return insetHeight <= 0 ? ViewUtils.resolveDimension(context, 0) : insetHeight;
    }

    @Override
    protected boolean isSupported(Context context) {
        boolean supported = false;
        try {
            // On P and newer, supported stays false without making any call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                int id = CommonUtils.invokeStaticIntMethod(decode(24, 37, 35), 0);
                // Support requires the call to return exactly 1; any other value, or an exception,
                // leaves it false.
                supported = (1 == id);
            }
        } catch (Throwable ignored) {
        }
        return supported;
    }

    private static short[] encodedStrings = new short[]{7782, 7783, 7804, 7787, 7776, 7767, 7776, 7789, 7777, 7791, 7776, 7804, 8323, 8334, 8330, 8322, 8329, 9029, 9034, 9024, 9046, 9035, 9037, 9024, 81, 76, 13, 78, 74, 86, 74, 13, 77, 76, 87, 64, 75};

    // Decodes the XOR-masked slice [pos, end) of encodedStrings.
    private static String decode(int pos, int end, int key) {
        char[] chars = new char[end - pos];
        for (int i = 0; i < end - pos; i++) {
            chars[i] = (char) (encodedStrings[pos + i] ^ key);
        }
        return new String(chars);
    }
}
