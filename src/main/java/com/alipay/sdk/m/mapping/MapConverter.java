/*
 * Converts Java maps to key-sorted JSON-ready maps and rebuilds typed maps from a JSONObject.
 * toJson requires String keys and serializes each value through ObjectSerializer into a TreeMap.
 * convert gets a concrete map from newMap, requires a parameterized type with a String key, and
 * fills the map by converting each value to the declared value type.
 */
package com.alipay.sdk.m.mapping;

import com.alipay.sdk.m.reflect.TypeUtils;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import org.json.alipay.JSONObject;

public final class MapConverter implements AASLifecycle, JsonSerializer {
    private static short[] encoded = { 6323, 6312, 6325, 6323, 6326, 6326, 6313, 6324, 6322, 6374, 6322, 6335, 6326, 6307, 6374, 2455, 2491, 2474, 2554, 2481, 2495, 2467, 2554, 2487, 2479, 2473, 2478, 2554, 2488, 2495, 2554, 2441, 2478, 2472, 2483, 2484, 2493, 2555, 784, 817, 807, 817, 806, 829, 821, 824, 829, 814, 817, 884, 793, 821, 804, 884, 799, 817, 813, 884, 825, 801, 807, 800, 884, 822, 817, 884, 775, 800, 806, 829, 826, 819, 890, 823, 824, 821, 807, 807, 1720, 1689, 1679, 1689, 1678, 1685, 1693, 1680, 1685, 1670, 1689, 1756, 1713, 1693, 1676, 1756, 1681, 1673, 1679, 1672, 1756, 1694, 1689, 1756, 1723, 1689, 1682, 1689, 1678, 1685, 1695, 1679, 1757 };

    public MapConverter() {
    }

    /**
     * Known map classes and interfaces are matched exactly; a ParameterizedType is replaced by its
     * raw type and the checks rerun, so Map<String, Long> ends up as a HashMap after one extra
     * pass.
     */
    public static Map<Object, Object> newMap( Type type ) {
        while(true) {
            if(type == Properties.class) {
                return new Properties();
            }
            if(type == Hashtable.class) {
                return new Hashtable();
            }
            if(type == IdentityHashMap.class) {
                return new IdentityHashMap();
            }
            if(type == SortedMap.class || type == TreeMap.class) {
                return new TreeMap();
            }
            if(type == ConcurrentMap.class || type == ConcurrentHashMap.class) {
                return new ConcurrentHashMap();
            }
            if(type == Map.class || type == HashMap.class) {
                return new HashMap();
            }
            if(type == LinkedHashMap.class) {
                return new LinkedHashMap();
            }
            if(type instanceof ParameterizedType) {
                type = ((ParameterizedType)type).getRawType();
                continue;
            }
            Class mapClass = (Class)type;
            // Any other interface cannot be instantiated, so it is rejected with the type
            // appended; concrete classes use their no-arg constructor, and a failure keeps its
            // cause.
            if(mapClass.isInterface()) {
                throw new IllegalArgumentException(MapConverter.decode(0, 15, 6342) + type);
            }
            try {
                return (Map)mapClass.newInstance();
            }
            catch(Exception exception) {
                throw new IllegalArgumentException(MapConverter.decode(0, 15, 6342) + type, exception);
            }
        }
    }

    @Override
    public final Object toJson( Object value ) throws IllegalAccessException {
        // A TreeMap orders entries by key, so the output has a stable key order whatever the
        // source map's order was.
        TreeMap map = new TreeMap();
        Iterator iterator = ((Map)value).entrySet().iterator();
        while(iterator.hasNext()) {
            Object entry = iterator.next();
            // Null keys fail this check as well, since instanceof is false for null.
            if(!(((Map.Entry)entry).getKey() instanceof String)) {
                throw new IllegalArgumentException(MapConverter.decode(15, 38, 2522));
            }
            // Values are serialized recursively; a null value stays null in the map.
            Object entryValue = ObjectSerializer.toJsonValue(((Map.Entry)entry).getValue());
            map.put(((String)((Map.Entry)entry).getKey()), entryValue);
        }
        return map;
    }

    @Override
    public final Object convert( Object value, Type type ) {
        if(!value.getClass().equals(JSONObject.class)) {
            return null;
        }
        JSONObject jsonObject = (JSONObject)value;
        // The map is built before the type check, so a raw type still runs newMap and then fails
        // at the end.
        Map map = MapConverter.newMap(type);
        if(type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType)type;
            Type keyType = parameterizedType.getActualTypeArguments()[0];
            Type valueType = parameterizedType.getActualTypeArguments()[1];
            // The key type must be exactly String.class, so Map<Object, V> or Map<Integer, V> are
            // rejected.
            if(String.class != keyType) {
                throw new IllegalArgumentException(MapConverter.decode(38, 78, 852));
            }
            Iterator iterator = jsonObject.a();
            while(iterator.hasNext()) {
                String key = ((String)iterator.next());
                // For a Class value type that TypeUtils reports as primitive or wrapper, the JSON
                // value is stored as it comes, with no conversion. Any other value type, such as
                // List<Long>, goes through the full JsonMapper chain.
                map.put(key, ((valueType instanceof Class && TypeUtils.isPrimitiveOrWrapper(((Class)valueType))) ? jsonObject.a(key) : JsonMapper.convert(jsonObject.a(key), valueType)));
            }
            return map;
        }
        // Raw map types carry no value type, so they are rejected.
        throw new IllegalArgumentException(MapConverter.decode(78, 111, 1788));
    }

    @Override
    public final boolean accepts( Class<?> clazz ) {
        return Map.class.isAssignableFrom(clazz);
    }

    // Decodes an XOR-masked string from the encoded table.
    private static String decode( int offset, int limit, int xor_key ) {
        char[] chars = new char[limit - offset];
        for(int i = 0; i < limit - offset; ++i) {
            chars[i] = (char)(MapConverter.encoded[offset + i] ^ xor_key);
        }
        return new String(chars);
    }
}
