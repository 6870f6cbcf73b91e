/*
 * A ScreenStrategy that loads a class by decoded name and scans its public methods for one whose
 * name matches another decoded name, ignoring case. Each match is invoked statically with the
 * argument 32, and the first true result marks the device as supported. The inset is always
 * ViewUtils.resolveDimension(context, 0).
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.Window;

import com.netease.mpay.widget.ViewUtils;

import java.lang.reflect.Method;

public class MethodReflectScreenStrategy extends ScreenStrategy {

    @Override
    protected int getInsetHeight(Context context, Window window) {
        return ViewUtils.resolveDimension(context, 0);
    }

    @Override
    protected boolean isSupported(Context context) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(decode(0, 22, 6798));
            // getMethods also returns inherited public methods, in no guaranteed order.
            Method[] methods = clazz.getMethods();
            if (methods != null) {
                for (Method method : methods) {
                    if (method == null) {
                        continue;
                    }
                    String name = method.getName();
                    // The name check short-circuits, so only matching methods are invoked. If a
                    // match rejects the int argument or returns null, the exception ends the whole
                    // scan and the outer catch returns false.
                    if (name.equalsIgnoreCase(decode(22, 38, 5981)) && (Boolean) method.invoke(clazz, 32)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static short[] encodedStrings = new short[]{6895, 6880, 6890, 6908, 6881, 6887, 6890, 6816, 6907, 6906, 6887, 6882, 6816, 6856, 6906, 6856, 6891, 6895, 6906, 6907, 6908, 6891, 5940, 5934, 5915, 5944, 5948, 5929, 5928, 5935, 5944, 5902, 5928, 5933, 5933, 5938, 5935, 5929};

    // Decodes the XOR-masked slice [pos, end) of encodedStrings.
    private static String decode(int pos, int end, int key) {
        char[] chars = new char[end - pos];
        for (int i = 0; i < end - pos; i++) {
            chars[i] = (char) (encodedStrings[pos + i] ^ key);
        }
        return new String(chars);
    }
}
