/*
 * Pairs a key with a free-form extras map and stores them flat. The extras are written straight
 * into the target map next to the key entry, and on load the whole map, key entry included,
 * becomes extras. matches compares both parts against given values.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapParams extends Model {

    public String key;

    public HashMap<String, String> extras;

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 4096, (short) 4103, (short) 4096, (short) 4102, (short) 4097, (short) 4183, (short) 4176, (short) 4098, (short) 4183, (short) 4096, (short) 4111, (short) 4180, (short) 4179, (short) 4099, (short) 4101, (short) 4102, (short) 4179, (short) 4100, (short) 4110, (short) 4103, (short) 4176, (short) 4176, (short) 4102, (short) 4102, (short) 4183, (short) 4111, (short) 4180, (short) 4180, (short) 4103, (short) 4181, (short) 4176, (short) 4098, (short) 5608, (short) 5615, (short) 5608, (short) 5614, (short) 5609, (short) 5567, (short) 5560, (short) 5610, (short) 5567, (short) 5608, (short) 5607, (short) 5564, (short) 5563, (short) 5611, (short) 5613, (short) 5614, (short) 5563, (short) 5612, (short) 5606, (short) 5615, (short) 5560, (short) 5560, (short) 5614, (short) 5614, (short) 5567, (short) 5607, (short) 5564, (short) 5564, (short) 5615, (short) 5565, (short) 5560, (short) 5610};

    /**
     * Null-safe string equality check
     * @param a the first object
     * @param b the second object
     * @return true, if both are null or equal, or false otherwise
     */
    private boolean equalsNullSafe(String a, String b) {
        // Two nulls count as equal, one null counts as unequal, and otherwise String.equals
        // decides; for example (null, null) gives true and (null, "a") gives false.
        return (a == null || b == null) ? a == b : a.equals(b);
    }

    /**
     * 比较指定的两个MAP描述的是否是同一份数据
     * <p>
     * 比较规则：
     * 1. 如果两个引用指向同一个对象，认为两份数据相同。此时包括两个引用都为null的情况
     * 2. 如果两个引用中只有一个引用为null，则认为给定的两份数据不同
     * 3. 两份数据的大小必须相同（size()属性相同）
     * 4. 第一份数据中每个key对应的值必须与第二份数据中同一key对应的值相等，两者都为null也认为相等
     * </p>
     * @param left 给定的第一组数据
     * @param right 给定的第二组数据
     * @return true if the two MAPs matches or false otherwise
     */
    private boolean mapsEqual(HashMap<String, String> left, HashMap<String, String> right) {
        // After the null and size checks, each left value is compared with right's value under the
        // same key. A key missing on the right reads as null there.
        if (left == null || right == null) {
            return left == right;
        }

        if (left.size() != right.size()) {
            return false;
        }

        Iterator<Map.Entry<String, String>> it = left.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (!equalsNullSafe(e.getValue(), right.get(e.getKey()))) {
                return false;
            }
        }

        return true;
    }

    @Override
    void serialize(HashMap<String, String> map) {
        writeAll(map, extras);
        writeString(map, decode(4150, 0, 32), key);
    }

    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        key = readString(map, decode(5598, 32, 64));
        // extras now refers to the map passed in, not a copy, so later changes through either
        // reference are shared. It also contains the key entry, so a matches call needs an extras
        // map that holds that entry too.
        extras = map;
    }

    /**
     * 比较当前对象与给定对象是否描述同一份数据
     * <p>
     * 1. 调用 {@link #equalsNullSafe(String, String)} 比较给定key<br />
     * 2. 调用 {@link #mapsEqual(HashMap, HashMap)} 比较给定Map<br />
     * 3. 同时满足以上两步骤才认为两份数据相同
     * </p>
     * @param key 给定的key
     * @param extras 给定的数据Map
     * @return true, if the given parameters matches the data described by this model, or false otherwise
     */
    public boolean matches(String key, HashMap<String, String> extras) {
        // The key is compared first, and the maps are compared only when the keys agree.
        return equalsNullSafe(key, this.key)
                && mapsEqual(extras, this.extras);
    }
}
