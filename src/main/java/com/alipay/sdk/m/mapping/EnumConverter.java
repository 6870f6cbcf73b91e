/*
 * Converter of the JSON mapper for enums: a constant goes to JSON as its name, and a name
 * comes back as the constant of the wanted enum (null for an unknown name).
 */
package com.alipay.sdk.m.mapping;

import com.alipay.sdk.m.reflect.TypeUtils;

import java.lang.reflect.Type;

public final class EnumConverter implements AASLifecycle, JsonSerializer {
    @Override
    public Object toJson(Object value) {
        return ((Enum<?>) value).name();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object convert(Object value, Type type) {
        try {
            return Enum.valueOf((Class<Enum>) TypeUtils.toRawClass(type), String.valueOf(value));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean accepts(Class<?> clazz) {
        return clazz.isEnum();
    }
}
