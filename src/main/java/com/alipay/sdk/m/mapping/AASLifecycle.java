/*
 * A converter of the JSON mapper: accepts tells whether it turns JSON values into the given
 * class, and convert does it for the (possibly generic) type, answering null when the value
 * does not fit so that the mapper tries the next converter.
 */
package com.alipay.sdk.m.mapping;

import java.lang.reflect.Type;

public interface AASLifecycle {
    boolean accepts(Class<?> clazz);

    Object convert(Object value, Type type);
}
