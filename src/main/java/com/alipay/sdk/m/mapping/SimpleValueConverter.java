/*
 * Converter of the JSON mapper for scalars: text, booleans, characters and numbers (primitive
 * or boxed) go to JSON as they are, and a JSON scalar is turned into the wanted scalar type
 * (a number into another number type, text into a number, boolean or character).
 */
package com.alipay.sdk.m.mapping;

import com.alipay.sdk.m.reflect.TypeUtils;

import java.lang.reflect.Type;

public final class SimpleValueConverter implements AASLifecycle, JsonSerializer {
    @Override
    public Object toJson(Object value) {
        return value;
    }

    @Override
    public Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> c = TypeUtils.toRawClass(type);
        String text = value.toString();
        if (c == String.class) return text;
        if (c == boolean.class || c == Boolean.class) return value instanceof Boolean ? value : Boolean.valueOf(text);
        if (c == char.class || c == Character.class) return text.isEmpty() ? null : text.charAt(0);
        Number n;
        try {
            n = value instanceof Number ? (Number) value : Double.valueOf(text);
        } catch (NumberFormatException e) {
            // not a number: null lets the mapper try the next converter
            return null;
        }
        if (c == int.class || c == Integer.class) return n.intValue();
        if (c == long.class || c == Long.class) return n.longValue();
        if (c == short.class || c == Short.class) return n.shortValue();
        if (c == byte.class || c == Byte.class) return n.byteValue();
        if (c == float.class || c == Float.class) return n.floatValue();
        if (c == double.class || c == Double.class) return n.doubleValue();
        return null;
    }

    @Override
    public boolean accepts(Class<?> clazz) {
        return TypeUtils.isPrimitiveOrWrapper(clazz);
    }
}
