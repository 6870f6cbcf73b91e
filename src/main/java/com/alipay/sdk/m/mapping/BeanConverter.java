/*
 * Maps plain objects to and from JSON by reflection over declared fields. toJson walks from the
 * runtime class up to, but not including, Object. It collects each non-null field value,
 * serialized through ObjectSerializer, into a TreeMap keyed by field name. convert creates an
 * instance with the no-arg constructor and fills every field the JSONObject matches by name,
 * converting each value to the field's generic type through JsonMapper.
 */
package com.alipay.sdk.m.mapping;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.TreeMap;
import org.json.alipay.JSONObject;

public final class BeanConverter implements AASLifecycle, JsonSerializer {
    private static short[] encoded = { 2326, 2314, 2315, 2321, 2374, 2386 };

    public BeanConverter() {
    }

    @Override
    public final Object toJson( Object bean ) throws IllegalAccessException {
        Object fieldValue;
        TreeMap map = new TreeMap();
        // Subclass fields are visited before superclass fields, so when both declare the same name
        // with non-null values, the superclass value overwrites the earlier map entry.
        for(Class clazz = bean.getClass(); true; clazz = clazz.getSuperclass()) {
            Field[] fields = clazz.getDeclaredFields();
            if(clazz.equals(Object.class)) {
                break;
            }
            if(fields != null && fields.length > 0) {
                for(int i = 0; i < fields.length; ++i) {
                    Field field = fields[i];
                    if(field != null && bean != null) {
                        String name = field.getName();
                        // One field name taken from the encoded table is always left out of the
                        // output.
                        if(BeanConverter.decode(0, 6, 2402).equals(name)) {
                            fieldValue = null;
                        }
                        else {
                            boolean accessible = field.isAccessible();
                            // Private fields need setAccessible before get; static fields are read
                            // too, since getDeclaredFields includes them.
                            field.setAccessible(true);
                            Object rawValue = field.get(bean);
                            Object converted = null;
                            if(rawValue != null) {
                                field.setAccessible(accessible);
                                converted = ObjectSerializer.toJsonValue(rawValue);
                            }
                            fieldValue = converted;
                        }
                    }
                    else {
                        fieldValue = null;
                    }
                    // Null values are dropped, so a null field produces no key at all rather than
                    // a JSON null.
                    if(fieldValue != null) {
                        map.put(field.getName(), fieldValue);
                    }
                }
            }
        }
        return map;
    }

    @Override
    public final Object convert( Object value, Type type ) {
        Object result;
        try {
            if(!value.getClass().equals(JSONObject.class)) {
                return null;
            }
            JSONObject jsonObject = (JSONObject)value;
            // A ParameterizedType fails this cast; that exception, like every other one here, is
            // rethrown through sneakyThrow.
            Class clazz = (Class)type;
            Object instance = clazz.newInstance();
            while(!clazz.equals(Object.class)) {
                Field[] fields = clazz.getDeclaredFields();
                if(fields != null && fields.length > 0) {
                    for(int i = 0; i < fields.length; ++i) {
                        Field field = fields[i];
                        String name = field.getName();
                        // The generic type lets a field such as List<String> be rebuilt with its
                        // element type.
                        Type fieldType = field.getGenericType();
                        if(jsonObject.b(name)) {
                            field.setAccessible(true);
                            field.set(instance, JsonMapper.convert(jsonObject.a(name), fieldType));
                        }
                    }
                }
                clazz = (Class)clazz.getSuperclass();
            }
            result = instance;
        }
        catch(Throwable throwable) {
            throw BeanConverter.<RuntimeException>sneakyThrow(throwable);
        }
        return result;
    }

    @Override
    public final boolean accepts( Class<?> clazz ) {
        // Accepting every class makes this the catch-all, so it must stay last in both converter
        // lists.
        return true;
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw for flow analysis.
        throw (T) thrown;
    }

    // Decodes an XOR-masked string from the encoded table.
    private static String decode( int offset, int limit, int xor_key ) {
        char[] chars = new char[limit - offset];
        for(int i = 0; i < limit - offset; ++i) {
            chars[i] = (char)(BeanConverter.encoded[offset + i] ^ xor_key);
        }
        return new String(chars);
    }
}
