/*
 * Helpers for reflection on types. One reduces a Type to its raw Class by repeatedly unwrapping
 * ParameterizedType. The other reports whether a class is a primitive or one of a fixed set of
 * value classes.
 */
package com.alipay.sdk.m.f;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class a_2 {

    /**
     * Unwraps parameterized types down to their raw class.
     */
    public static Class<?> a(Type type) {
        Type rawType = type;
        // The loop ends as soon as a Class is reached, so any depth of parameterized wrapping is
        // handled. Null or any other Type kind, such as a TypeVariable, WildcardType or
        // GenericArrayType, falls to the throw.
        while (!(rawType instanceof Class<?>)) {
            if (rawType instanceof ParameterizedType) {
                rawType = ((ParameterizedType) rawType).getRawType();
            } else {
                final String msg = $(0, 4, 1886);
                throw new IllegalArgumentException(msg);
            }
        }
        return (Class<?>) rawType;
    }

    /**
     * 是基础类型
     */
    public static boolean a(Class<?> clazz) {
        // This covers primitives plus String, the eight wrapper classes and Void. Any other class,
        // such as Object or an array class, gives false. A null argument throws
        // NullPointerException.
        return clazz.isPrimitive()
                || clazz.equals(String.class)
                || clazz.equals(Integer.class)
                || clazz.equals(Long.class)
                || clazz.equals(Double.class)
                || clazz.equals(Float.class)
                || clazz.equals(Boolean.class)
                || clazz.equals(Short.class)
                || clazz.equals(Character.class)
                || clazz.equals(Byte.class)
                || clazz.equals(Void.class);
    }

    private static short[] $ = new short[]{ 1802, 1809, 1818, 1809 };

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
