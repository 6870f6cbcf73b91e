/*
 * Detects the vendor ROM by reading system properties through reflection. One property decides
 * Flyme, one decides whether the ROM is MIUI, and a third supplies the MIUI version, which
 * isMIUI8Later compares with 8. Every name is decoded from encodedStrings by XORing a slice with a
 * key. A failed reflective lookup prints the exception and returns the supplied default, so none
 * of the public checks throw from a property read.
 */
package com.netease.epay.sdk.base.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class OSUtils {

    private static short[] encodedStrings = new short[] { 13684, 13673, 13608, 13668, 13683, 13679, 13674, 13666, 13608, 13666, 13679, 13685,
            13686, 13674, 13671, 13695, 13608, 13679, 13666, 2163, 2158, 2095, 2156, 2152, 2164, 2152, 2095, 2164, 2152,
            2095, 2167, 2148, 2163, 2162, 2152, 2158, 2159, 2095, 2159, 2144, 2156, 2148, -2568, -2569, -2563, -2581,
            -2570, -2576, -2563, -2633, -2570, -2582, -2633, -2614, -2592, -2582, -2579, -2564, -2572, -2615, -2581,
            -2570, -2583, -2564, -2581, -2579, -2576, -2564, -2582, -16116, -16114, -16097, 26984, 26978, 26999, 26979,
            26987, -27016, -27035, -27100, -27033, -27037, -27009, -27037, -27100, -27009, -27037, -27100, -27012,
            -27025, -27016, -27015, -27037, -27035, -27036, -27100, -27036, -27029, -27033, -27025, -13571, -13590,
            -13606, -13632, -13628, 3777, 3804, 3741, 3806, 3802, 3782, 3802, 3741, 3782, 3802, 3741, 3781, 3798, 3777,
            3776, 3802, 3804, 3805, 3741, 3805, 3794, 3806, 3798 };

    /**
     * Decoded when the class initialises; no method here reads it.
     */
    private static String KEY_MIUI_VERSION_NAME = decodeString(105, 128, 3763);

    public static boolean isFlymeOS() {
        // getFlymeOSFlag yields "" when the property is absent or the lookup fails, so this
        // returns false rather than throwing.
        return getFlymeOSFlag().toLowerCase().contains(decodeString(72, 77, 26894));
    }

    private static String getFlymeOSFlag() {
        return getSystemProperty(decodeString(0, 19, 13574), "");
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        try {
            // Loads a class by decoded name and reflectively calls its two-String method with the
            // property name and default; any failure along the way falls through to returning
            // defaultValue.
            @SuppressLint("PrivateApi") Class<?> clz = Class.forName(decodeString(42, 69,
                    -2663));
            Method getString = clz.getMethod(decodeString(69, 72, -16021), String.class,
                    String.class);
            return (String) getString.invoke(clz, propName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean isMIUI8Later() {
        String miuiNum = getMIUIVersion();
        int num;
        if (!miuiNum.isEmpty()) {
            try {
                // The first character of the version is skipped before comparing. A decoded
                // special value counts as later; otherwise a value such as "A9" parses as 9 and
                // returns true, while "A8" returns false.
                if ((decodeString(100, 105, -13681)).equals(miuiNum.substring(1))) {
                    return true;
                }
                num = Integer.valueOf(miuiNum.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
                // Unparseable values count as later, including a one-character version, whose
                // remainder "" fails to parse.
                return true;//不认识的就当是呗
            }
            return num > 8;
        } else
            return true;
    }

    public static String getMIUIVersion() {
        // Returns "" on non-MIUI devices, and isMIUI8Later treats that empty value as later too.
        return isMIUI() ? getSystemProperty(decodeString(19, 42, 2049), "") : "";
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty(decodeString(77, 100,
                -27126), ""));
    }

    private static String decodeString(final int start, final int end, final int key) {
        final int n = end - start;
        final char[] array = new char[n];
        for (int i = 0; i < n; ++i) {
            array[i] = (char)(OSUtils.encodedStrings[start + i] ^ key);
        }
        return new String(array);
    }

}
