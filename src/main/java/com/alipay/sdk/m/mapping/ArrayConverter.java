/*
 * Converts between Java object arrays and JSON arrays. toJson serializes each element through
 * ObjectSerializer into an ArrayList. convert builds a typed array from a JSONArray by mapping
 * every element through JsonMapper with the array's component type. The class sits in both
 * converter lists and is chosen for any array class.
 */
package com.alipay.sdk.m.mapping;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import org.json.alipay.JSONArray;

public final class ArrayConverter implements AASLifecycle, JsonSerializer {
    private static short[] encoded = { 7043, 7080, 7074, 7092, 7143, 7081, 7080, 7091, 7143, 7092, 7090, 7095, 7095, 7080, 7093, 7091, 7143, 7072, 7074, 7081, 7074, 7093, 7086, 7076, 7143, 7078, 7093, 7093, 7078, 7102, 7142 };

    @Override
    public final Object toJson(Object value) throws IllegalAccessException {
        int length = Array.getLength(value);
        ArrayList list = new ArrayList();
        for (int i = 0; i < length; i++) {
            list.add(ObjectSerializer.toJsonValue(Array.get(value, i)));
        }
        return list;
    }

    @Override
    public final Object convert(Object value, Type type) {
        // The class must match exactly, so a subclass of JSONArray also yields null, which lets
        // JsonMapper move on to the next converter.
        if (!value.getClass().equals(JSONArray.class)) {
            return null;
        } else {
            JSONArray jsonArray = (JSONArray) value;
            // Generic arrays such as List<String>[] are rejected because the component type cannot
            // be taken from a plain Class.
            if (type instanceof GenericArrayType)
                throw new IllegalArgumentException(
                        ArrayConverter.decode(0, 31, 7111));
            Class componentType = ((Class) type).getComponentType();
            int num = jsonArray.a();
            // Array.newInstance handles primitive component types too; for int[], Array.set
            // unwraps each converted Integer, and a null element there makes it throw
            // IllegalArgumentException.
            value = Array.newInstance(componentType, num);
            int j = 0;
            while (j < num) {
                Object element = jsonArray.a(j);
                Array.set(value, j, JsonMapper.convert(element, componentType));
                j++;
            }
            return value;
        }
    }

    @Override
    public final boolean accepts(Class<?> clazz) {
        return clazz.isArray();
    }

    // Decodes an XOR-masked string from the encoded table.
    private static String decode( int offset, int limit, int xor_key ) {
        char[] chars = new char[limit - offset];
        for(int i = 0; i < limit - offset; ++i) {
            chars[i] = (char)(ArrayConverter.encoded[offset + i] ^ xor_key);
        }
        return new String(chars);
    }
}
