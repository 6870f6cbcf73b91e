/*
 * Turns Java objects into JSON text. toJsonValue reduces an object to JSON-ready values by asking
 * the serializer list in order. The collection, map, array and bean serializers call back into it
 * for their members, so a whole object graph becomes nested lists, maps and scalars. toJson then
 * wraps the top-level result in a JSONArray or JSONObject, or passes a scalar to JSONObject.c, and
 * returns it as a string.
 */
package com.alipay.sdk.m.mapping;

import com.alipay.sdk.m.reflect.TypeUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

public final class ObjectSerializer {
    private static short[] encoded = { 1013, 974, 979, 981, 976, 976, 975, 978, 980, 965, 964, 896, 995, 972, 961, 979, 979, 896, 922, 896, 2883, 2936, 2917, 2915, 2918, 2918, 2937, 2916, 2914, 2931, 2930, 2870, 2901, 2938, 2935, 2917, 2917, 2870, 2860, 2870 };
    /**
     * Mirrors the JsonMapper list but leaves out JsonValueConverter; BeanConverter accepts every
     * class, so it must stay last.
     */
    public static List<JsonSerializer> serializers;

    public ObjectSerializer() {
    }

    static {
        ObjectSerializer.serializers = new ArrayList<JsonSerializer>();
        ObjectSerializer.serializers.add(new SimpleValueConverter());
        ObjectSerializer.serializers.add(new DateConverter());
        ObjectSerializer.serializers.add(new EnumConverter());
        ObjectSerializer.serializers.add(new MapConverter());
        ObjectSerializer.serializers.add(new CollectionConverter());
        ObjectSerializer.serializers.add(new ArrayConverter());
        ObjectSerializer.serializers.add(new BeanConverter());
    }

    public static String toJson( Object object ) throws IllegalAccessException {
        if(object == null) {
            return null;
        }
        Object jsonValue = ObjectSerializer.toJsonValue(object);
        // The check runs on the converted value, not on the input object, so the branch depends on
        // what the chosen serializer returned.
        if(TypeUtils.isPrimitiveOrWrapper(jsonValue.getClass())) {
            return JSONObject.c(jsonValue.toString());
        }
        // The collection and array serializers in this package return an ArrayList, which is why
        // the List cast holds for their results.
        if(Collection.class.isAssignableFrom(jsonValue.getClass())) {
            JSONArray jsonArray = new JSONArray(((List)jsonValue));
            return jsonArray.toString();
        }
        if(!Map.class.isAssignableFrom(jsonValue.getClass())) {
            // Any other result shape is rejected, with its class appended to the message.
            throw new IllegalArgumentException(ObjectSerializer.decode(0, 20, 928) + jsonValue.getClass());
        }
        JSONObject jsonObject = new JSONObject(((Map)jsonValue));
        return jsonObject.toString();
    }

    public static Object toJsonValue( Object object ) throws IllegalAccessException {
        if(object == null) {
            return null;
        }
        for(Object item: ObjectSerializer.serializers) {
            JsonSerializer serializer = (JsonSerializer)item;
            if(serializer.accepts(object.getClass())) {
                Object result = serializer.toJson(object);
                if(result != null) {
                    return result;
                }
            }
        }
        // Reached only when every accepting serializer returned null; the message ends with the
        // object's class.
        throw new IllegalArgumentException(ObjectSerializer.decode(20, 40, 2838) + object.getClass());
    }

    // Decodes an XOR-masked string from the encoded table.
    private static String decode( int offset, int limit, int xor_key ) {
        char[] chars = new char[limit - offset];
        for(int i = 0; i < limit - offset; ++i) {
            chars[i] = (char)(ObjectSerializer.encoded[offset + i] ^ xor_key);
        }
        return new String(chars);
    }
}
