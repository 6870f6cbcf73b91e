/*
 * Turns JSON text or parsed JSON values into Java objects of a requested type by asking a fixed
 * list of converters in order. parse picks a JSONArray, a JSONObject or the raw trimmed string
 * based on the text's outer characters. convert hands the value to the first converter whose
 * accepts matches the raw class and that returns non-null, and the converters call back into
 * convert for nested values.
 */
package com.alipay.sdk.m.mapping;

import com.alipay.sdk.m.reflect.TypeUtils;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

public final class JsonMapper {
    private static short[] encoded = { 9148, 271, 9631, 938 };
    /**
     * Order matters: BeanConverter accepts every class, so it stays last as the fallback, and
     * anything appended after it runs only when every earlier converter returns null.
     */
    public static List<AASLifecycle> converters = new ArrayList<AASLifecycle>();

    public JsonMapper() {
    }

    static {
        JsonMapper.converters.add(new SimpleValueConverter());
        JsonMapper.converters.add(new DateConverter());
        JsonMapper.converters.add(new EnumConverter());
        JsonMapper.converters.add(new MapConverter());
        JsonMapper.converters.add(new JsonValueConverter());
        JsonMapper.converters.add(new CollectionConverter());
        JsonMapper.converters.add(new ArrayConverter());
        JsonMapper.converters.add(new BeanConverter());
    }

    public static final <T> T convert( Object value, Type type ) {
        for(Object item: JsonMapper.converters) {
            AASLifecycle converter = (AASLifecycle)item;
            if( converter.accepts(TypeUtils.toRawClass(type)) ) {
                Object result = converter.convert(value, type);
                if(result != null) {
                    return (T)result;
                }
            }
        }
        // Null means no converter produced a value; callers get null rather than an exception.
        return null;
    }

    public static final Object parse( String text, Type type ) {
        Object json;
        if(text == null || text.length() == 0) {
            return null;
        }
        String trimmed = text.trim();
        // Text wrapped in the first pair of table characters is parsed as a JSONArray, and text
        // wrapped in the second pair as a JSONObject; anything else, such as a bare number, goes
        // to convert as the trimmed string.
        if(!trimmed.startsWith(JsonMapper.decode(0, 1, 9191)) || !trimmed.endsWith(JsonMapper.decode(1, 2, 338))) {
            if(!trimmed.startsWith(JsonMapper.decode(2, 3, 9700)) || !trimmed.endsWith(JsonMapper.decode(3, 4, 983))) {
                return JsonMapper.convert(trimmed, type);
            }
            json = new JSONObject(trimmed);
        }
        else {
            json = new JSONArray(trimmed);
        }
        return JsonMapper.convert(json, type);
    }

    // Decodes an XOR-masked string from the encoded table.
    private static String decode( int offset, int limit, int xor_key ) {
        char[] chars = new char[limit - offset];
        for(int i = 0; i < limit - offset; ++i) {
            chars[i] = (char)(JsonMapper.encoded[offset + i] ^ xor_key);
        }
        return new String(chars);
    }
}
