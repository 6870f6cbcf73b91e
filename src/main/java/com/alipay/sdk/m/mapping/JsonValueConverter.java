/*
 * Converter of the JSON mapper for fields that want the JSON itself: a JSON object or array is
 * handed over as it is when the wanted type is that JSON class.
 */
package com.alipay.sdk.m.mapping;

import com.alipay.sdk.m.reflect.TypeUtils;

import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

import java.lang.reflect.Type;

public final class JsonValueConverter implements AASLifecycle {
    @Override
    public Object convert(Object value, Type type) {
        return value != null && TypeUtils.toRawClass(type).isInstance(value) ? value : null;
    }

    @Override
    public boolean accepts(Class<?> clazz) {
        return clazz == JSONObject.class || clazz == JSONArray.class;
    }
}
