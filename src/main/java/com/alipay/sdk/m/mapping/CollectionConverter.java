/*
 * Serializes any Iterable into an ArrayList of JSON values and rebuilds typed collections from a
 * JSONArray. convert first picks a concrete collection for the declared class with newCollection.
 * It then needs a parameterized type to learn the element type, and converts each element through
 * JsonMapper before adding it.
 */
package com.alipay.sdk.m.mapping;

import com.alipay.sdk.m.reflect.TypeUtils;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;
import org.json.alipay.JSONArray;

public final class CollectionConverter implements AASLifecycle, JsonSerializer {
    private static short[] encoded = { 3271, 3286, 3265, 3269, 3280, 3265, 3204, 3277, 3274, 3287, 3280, 3269, 3274, 3265, 3204, 3265, 3286, 3286, 3275, 3286, 3208, 3204, 3271, 3272, 3269, 3287, 3287, 3204, 3573, 3550, 3540, 3522, 3473, 3551, 3550, 3525, 3473, 3522, 3524, 3521, 3521, 3550, 3523, 3525, 3473, 3525, 3545, 3540, 3473, 3544, 3548, 3521, 3549, 3540, 3548, 3540, 3551, 3525, 3473, 3543, 3550, 3523, 3473, 3542, 3540, 3551, 3540, 3523, 3544, 3538, 3522, 3487 };

    @Override
    public final Object toJson(Object value) throws IllegalAccessException {
        ArrayList list = new ArrayList();
        for (Iterator iterator = ((Iterable) value).iterator(); iterator.hasNext(); ) {
            list.add(ObjectSerializer.toJsonValue(iterator.next()));
        }
        return list;
    }

    /**
     * The checks run in order and the first candidate the declared class can hold wins, so
     * Collection and Set get a HashSet, SortedSet a TreeSet, and List an ArrayList.
     */
    public static Collection<Object> newCollection(Class<?> clazz, Type type) {
        Object collection = null;
        // AbstractCollection is tested first because it is also assignable from HashSet and would
        // otherwise get a set instead of a list.
        if (clazz == AbstractCollection.class)
            collection = new ArrayList();
        else if (clazz.isAssignableFrom(HashSet.class))
            collection = new HashSet();
        else if (clazz.isAssignableFrom(LinkedHashSet.class))
            collection = new LinkedHashSet();
        else if (clazz.isAssignableFrom(TreeSet.class))
            collection = new TreeSet();
        else if (clazz.isAssignableFrom(ArrayList.class))
            collection = new ArrayList();
        else if (clazz.isAssignableFrom(EnumSet.class)) {
            // The enum class comes from the first type argument, so EnumSet<Color> yields
            // EnumSet.noneOf(Color.class).
            if (type instanceof ParameterizedType)
                type = ((ParameterizedType) type).getActualTypeArguments()[0];
            else
                type = Object.class;
            collection = EnumSet.noneOf((Class) type);
        } else
            try {
                // Any other type is built through its no-arg constructor; any failure becomes an
                // IllegalArgumentException whose message ends with the class name.
                collection = (Collection<Object>) clazz.newInstance();
            } catch (Exception exception) {
                throw new IllegalArgumentException(
                        CollectionConverter.decode(0, 28, 3236) + clazz.getName());
            }
        return (Collection<Object>) collection;
    }

    @Override
    public final Object convert(Object value, Type type) {
        if (!value.getClass().equals(JSONArray.class)) {
            return null;
        } else {
            Class rawClass = TypeUtils.toRawClass(type);
            JSONArray jsonArray = (JSONArray) value;
            // The collection is created before the type check, so a raw type still runs
            // newCollection and then fails below.
            Collection collection = newCollection(rawClass, type);
            Type elementType;
            // Raw declarations such as a plain List are rejected; only a form like List<String>
            // supplies an element type.
            if (type instanceof ParameterizedType) {
                elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                throw new IllegalArgumentException(
                        CollectionConverter.decode(28, 72, 3505));
            }
            int i = 0;
            while (i < jsonArray.a()) {
                // Each element goes through the full converter chain, so nested lists or beans are
                // rebuilt recursively, and a set target silently drops duplicates.
                collection.add(JsonMapper.convert(jsonArray.a(i), elementType));
                i++;
            }
            return collection;
        }
    }

    @Override
    public final boolean accepts(Class<?> clazz) {
        return Collection.class
                .isAssignableFrom(clazz);
    }

    // Decodes an XOR-masked string from the encoded table.
    private static String decode( int offset, int limit, int xor_key ) {
        char[] chars = new char[limit - offset];
        for(int i = 0; i < limit - offset; ++i) {
            chars[i] = (char)(CollectionConverter.encoded[offset + i] ^ xor_key);
        }
        return new String(chars);
    }
}
