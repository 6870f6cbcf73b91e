/*
 * Forwards a JSON call, through reflection, to a class loaded by name, invoking its static
 * two-argument method with the caller's Context and the params unchanged. The class and method
 * names are rebuilt by decrypt from encryptedChars. Any failure is printed and logged, and null is
 * returned.
 */
package com.netease.pushclient;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public final class ReflectInterface {
    /**
     * 通过反射加载的实现类，首次调用时初始化
     */
    private static Class<?> s_clazzImpl;
    /**
     * Uses the same slice-and-XOR layout as Reflect: each string is a run [start, end) decoded
     * with its own key.
     */
    private static short[] encryptedChars = {-12956, -12952, -12950, -13015, -12951, -12958, -12941, -12958, -12954, -12940, -12958,
            -13015, -12937, -12942, -12940, -12945, -12956, -12949, -12946, -12958, -12951, -12941, -13015, -12971,
            -12958, -12959, -12949, -12958, -12956, -12941, -8533, -8516, -8513, -8516, -8518, -8531, -8550, -8520,
            -8523, -8523, -13125, -13140, -13137, -13140, -13142, -13123, -13174, -13144, -13147, -13147, -13079,
            -13140, -13135, -13142, -13140, -13127, -13123, -13152, -13146, -13145, -13069, -11621, -11630, -11643,
            -11616, -11610, -11587, -11638, -11641, -11600, -11597, -11591, -11600, -11594, -11615, -11620, -11589,
            -11615, -11600, -11609, -11597, -11596, -11594, -11600, 25211, 25202, 25189, 25152, 25158, 25181, 25194,
            25191, 25168, 25171, 25177, 25168, 25174, 25153, 25212, 25179, 25153, 25168, 25159, 25171, 25172, 25174,
            25168};
    private static String TAG = decrypt(84, 107, 25141);

    /**
     *
     * @param params JSON格式的调用参数，原样传给实现类的静态方法
     *
     */
    public static Object refectCall(Context context, String params) {
        try {
            // The loaded class is cached after the first successful lookup, but the method is
            // looked up again on every call.
            if (s_clazzImpl == null) {
                s_clazzImpl = Class.forName(decrypt(0, 30, -13049));
            }
            Method m = s_clazzImpl.getMethod(decrypt(30, 40, -8487), new Class[]{Context.class, String.class});
            // invoke gets a null receiver, so the target must be static or the call throws and
            // falls into the catch.
            return m.invoke(null, context, params);

        } catch (Exception e) {
            e.printStackTrace();
            String msg = decrypt(40, 61, -13111) + e.getMessage();
            Log.e(decrypt(61, 84, -11563), msg);
        }
        return null;
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[i + start] ^ key);
        }
        return new String(chars);
    }

}
