/*
 * Looks up a class by name through ReflectClass, calls its method that takes one String with the
 * given argument, and returns the String result.
 */
package com.meizu.cloud.pushsdk.log;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectClass;

public class ReflectionInvoker {
    private static short[] $ = {3735, 3736, 3730, 3716, 3737, 3743, 3730, 3800, 3737, 3717, 3800, 3749, 3727, 3717,
            3714, 3731, 3739, 3750, 3716, 3737, 3718, 3731, 3716, 3714, 3743, 3731, 3717, 281, 283, 266};

    // Decodes an XOR-masked string from the table above.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public static String invokeStringMethod(String argument) {
        ReflectClass forName = ReflectClass.forName($(0, 27, 3830));
        Class[] parameterTypes = {String.class};
        InvokeResult invoke = forName.getMethod($(27, 30, 382), parameterTypes).invoke(new Object[]{argument});
        // A failed reflective call yields null instead of throwing, so callers must handle null.
        // On success the value is cast to String.
        if (invoke.success) {
            return (String) invoke.value;
        }
        return null;
    }
}
