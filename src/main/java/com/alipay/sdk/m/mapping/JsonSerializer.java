/*
 * A serializer of the JSON mapper: accepts tells whether it turns objects of the given class
 * into JSON-ready values (maps, lists, scalars), and toJson does it.
 */
package com.alipay.sdk.m.mapping;

public interface JsonSerializer {
    boolean accepts(Class<?> clazz);

    Object toJson(Object value) throws IllegalAccessException;
}
