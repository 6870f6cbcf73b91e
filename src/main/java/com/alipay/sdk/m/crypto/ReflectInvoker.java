/*
 * Calls a static method taking two Strings, found by reflection from names that decodeString
 * rebuilds. It passes the requested name and a default and returns the String result. Any
 * exception during lookup, invocation or the cast returns the default unchanged.
 */
package com.alipay.sdk.m.crypto;

import java.lang.reflect.Method;

public class ReflectInvoker {

    private static short[] encoded = new short[]{2891,2884,2894,2904,2885,2883,2894,2820,2885,2905,2820,2937,2899,2905,2910,2895,2887,2938,2904,2885,2906,2895,2904,2910,2883,2895,2905,673,675,690};

    public static String invokeStringMethod(String name, String defaultValue) {
        String newDeviceId = defaultValue;
        try {
            Class clazz = Class.forName(decodeString(0,27,2858));
            Method method = clazz.getMethod(decodeString(27,30,710), String.class, String.class);
            // The Class object is passed as the receiver, which is ignored for a static method. A
            // non-String result throws ClassCastException, which is caught.
            newDeviceId = (String)method.invoke(clazz, name, defaultValue);
        } catch (Exception e) {

        }
        return newDeviceId;
    }

    private static String decodeString(int start,int end,int key) {
        char[] strChars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            strChars[i] = (char) ((encoded[start + i] ^ key));
        }
        return new String(strChars);
    }

}
