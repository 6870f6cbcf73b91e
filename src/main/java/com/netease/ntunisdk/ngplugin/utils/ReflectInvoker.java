/*
 * Calls a method by name through reflection, non-public ones included, and turns the three checked
 * reflection failures into log lines that carry the method name.
 */
package com.netease.ntunisdk.ngplugin.utils;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectInvoker {
    
    private static short[] ENCODED_KEYS = {3241, 3230, 3229, 3223, 3230, 3224, 3215, 3246, 3215, 3218, 3223, 6280,
            6287, 6295, 6286, 6282, 6276, 6337, 6337, 6365, 9426, 9420, 9420, 9381, 9346, 9370, 9347, 9359, 9357, 9368,
            9349, 9347, 9346, 9400, 9357, 9374, 9355, 9353, 9368, 9385, 9364, 9359, 9353, 9372, 9368, 9349, 9347, 9346,
            9420, 9430, 9420, 2596, 2618, 2618, 2643, 2678, 2678, 2687, 2685, 2683, 2678, 2651, 2681, 2681, 2687, 2665,
            2665, 2655, 2658, 2681, 2687, 2666, 2670, 2675, 2677, 2676, 2618, 2592, 2618, 2660, 2682, 2580, 2613, 2569,
            2607, 2617, 2610, 2583, 2623, 2606, 2610, 2613, 2622, 2591, 2594, 2617, 2623, 2602, 2606, 2611, 2613, 2612,
            2682, 2682, 2656};

    // Rebuilds the string stored in ENCODED_KEYS[start, end) by XOR with the given key.
    private static String decode(int start, int end, int i) {
        char[] chars = new char[end - start];
        for (int idx = 0; idx < end - start; idx++) {
            chars[idx] = (char)(ENCODED_KEYS[start + idx] ^ i);
        }
        return new String(chars);
    }
    
    public static Object invokeMethod(Class targetClass, Object targetObject, String methodName, Class[] parameterTypes, Object... args) {
        Object result = null;    
        try {
            // getDeclaredMethod sees only methods declared on targetClass itself, not inherited
            // ones, and parameterTypes must match exactly. setAccessible then allows private
            // methods, and targetObject may be null for static ones.
            Method method = targetClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // Primitive results come back boxed. A void or null-returning method yields null, the
            // same value a caught failure leaves, so callers can't tell the two apart.
            result = method.invoke(targetObject, args);
        } catch (NoSuchMethodException e) {
            PluginLogger.e(decode(0, 11, 3323), decode(11, 20, 6369) + methodName + decode(79, 105, 2650) + e.getMessage());
        } catch (IllegalAccessException e) {
            PluginLogger.e(decode(0, 11, 3323), decode(11, 20, 6369) + methodName + decode(51, 79, 2586) + e.getMessage());
        } catch (InvocationTargetException e) {
            // The target method's own exception is wrapped here, so its details sit in the cause,
            // while the wrapper's getMessage is often null.
            PluginLogger.e(decode(0, 11, 3323), decode(11, 20, 6369) + methodName + decode(20, 51, 9452) + e.getCause());
        }
        // Unchecked errors such as IllegalArgumentException for mismatched args, or
        // NullPointerException for a null target on an instance method, are not caught and reach
        // the caller.
        return result;
    }
}
