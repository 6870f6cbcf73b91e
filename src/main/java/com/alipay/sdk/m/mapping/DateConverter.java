/*
 * Converter of the JSON mapper for dates: a Date goes to JSON as its milliseconds, and a JSON
 * number (or digits) comes back as a Date.
 */
package com.alipay.sdk.m.mapping;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements AASLifecycle, JsonSerializer {
    @Override
    public Object toJson(Object value) {
        return ((Date) value).getTime();
    }

    @Override
    public Object convert(Object value, Type type) {
        if (value instanceof Number) return new Date(((Number) value).longValue());
        try {
            return new Date(Long.parseLong(String.valueOf(value)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean accepts(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }
}
