/*
 * A ScreenStrategy that gets its answers by reflection on a class loaded by decoded name through
 * the context's class loader. isSupported invokes one static no-argument method and expects a
 * Boolean. getInsetHeight invokes another and takes element 1 of the int array it returns. Any
 * failure gives unsupported, or falls back to ViewUtils.resolveDimension(context, 0).
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.Window;

import com.netease.mpay.widget.ViewUtils;

import java.lang.reflect.Method;

public class HiddenApiScreenStrategy extends ScreenStrategy {

    @Override
    protected int getInsetHeight(Context context, Window window) {
        int insetHeight = 0;
        try {
            Class<?> clazz = context.getClassLoader().loadClass(decode(0, 39, 7081));
            Method m = clazz.getMethod(decode(39, 51, 8149));
            // The Class object is passed as the receiver, which reflection ignores for a static
            // method. A null or too-short array throws and is caught, leaving insetHeight at 0.
            insetHeight = ((int[]) m.invoke(clazz))[1];
        } catch (Throwable ignored) {
        }
        // Zero or a negative value counts as missing and falls back to the shared default
        // dimension.
        return insetHeight <= 0 ? ViewUtils.resolveDimension(context, 0) : insetHeight;
    }

    @Override
    protected boolean isSupported(Context context) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(decode(51, 90, 4771));
            Method m = clazz.getMethod(decode(90, 106, 4482));
            // A null result throws while unboxing; the catch turns that into false.
            return (Boolean) m.invoke(clazz);
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static short[] encodedStrings = new short[]{7114, 7110, 7108, 7047, 7105, 7132, 7112, 7134, 7116, 7104, 7047, 7112, 7111, 7117, 7131, 7110, 7104, 7117, 7047, 7132, 7133, 7104, 7109, 7047, 7137, 7134, 7143, 7110, 7133, 7114, 7105, 7162, 7104, 7123, 7116, 7164, 7133, 7104, 7109, 8114, 8112, 8097, 8091, 8122, 8097, 8118, 8125, 8070, 8124, 8111, 8112, 4800, 4812, 4814, 4749, 4811, 4822, 4802, 4820, 4806, 4810, 4749, 4802, 4813, 4807, 4817, 4812, 4810, 4807, 4749, 4822, 4823, 4810, 4815, 4749, 4843, 4820, 4845, 4812, 4823, 4800, 4811, 4848, 4810, 4825, 4806, 4854, 4823, 4810, 4815, 4586, 4579, 4593, 4556, 4589, 4598, 4577, 4586, 4555, 4588, 4561, 4577, 4592, 4583, 4583, 4588};

    // Decodes the XOR-masked slice [pos, end) of encodedStrings.
    private static String decode(int pos, int end, int key) {
        char[] chars = new char[end - pos];
        for (int i = 0; i < end - pos; i++) {
            chars[i] = (char)(encodedStrings[pos + i] ^ key);
        }
        return new String(chars);
    }
}
