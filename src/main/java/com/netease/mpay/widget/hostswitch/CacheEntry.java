/*
 * Holds an ordered host list with a cursor, an active flag and an expiry window. hasCurrent,
 * hasNext and advance all report false once the entry is stale. toJson and fromJson keep only the
 * list, timestamp and ttl, so index, active and timed come back at their defaults.
 */
package com.netease.mpay.widget.hostswitch;

import com.netease.mpay.Logger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheEntry {
    private final List<String> urls;
    /**
     * Cursor into urls; set back to 0 whenever the entry is deactivated.
     */
    private int index;
    public boolean active;
    public boolean timed;
    /**
     * With the constructor defaults (timestamp 0, ttl 300000) isFresh holds only while the clock
     * reads below 300000 ms, so an entry is in practice stale until setTimeout stamps it.
     */
    private long timestamp;
    private long ttl;

    public CacheEntry(List<String> data) {
        this.urls = data;
        this.active = false;
        this.timed = false;
        this.timestamp = 0;
        this.ttl = 300 * 1000;
    }

    /**
     * Returns null if a field is missing or the text is not JSON; the list comes from splitUrls,
     * so it may be a fixed-size list.
     */
    public static CacheEntry fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            List<String> urls = splitUrls(object.getString(decode(0, 3, 3393)));
            CacheEntry entry = new CacheEntry(urls);
            entry.timestamp = object.getLong(decode(3, 12, 2799));
            entry.ttl = object.getLong(decode(12, 15, 8706));
            return entry;
        } catch (JSONException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Puts a single separator between items, so ["a","b"] becomes "a", separator, "b"; an empty
     * list gives "".
     */
    private static String join(List<String> data) {
        if (data.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(data.get(0));
        for (int i = 1; i < data.size(); i++) {
            builder.append(decode(15, 16, 6910));
            builder.append(data.get(i));
        }
        return builder.toString();
    }

    /**
     * String.split treats the separator as a pattern and drops trailing empty strings.
     */
    private static List<String> splitUrls(String urlString) {
        String[] values = urlString.split(decode(16, 17, 2969));
        return Arrays.asList(values);
    }

    /**
     * Turning an entry off rewinds it to the first host, so reactivating starts over.
     */
    public CacheEntry setActive(boolean active) {
        this.active = active;
        if (!active) {
            index = 0;
        }
        return this;
    }

    /**
     * Example: second 60 gives ttl 60000 and stamps now, keeping the entry fresh for the next
     * minute; with timed false, ttl and timestamp are left as they were.
     */
    public CacheEntry setTimeout(boolean timed, int second) {
        this.timed = timed;
        if (timed) {
            ttl = 1000 * (long)second;
            timestamp = System.currentTimeMillis();
        }
        return this;
    }

    public boolean isEmpty() {
        return urls.isEmpty();
    }

    public boolean hasCurrent() {
        return isFresh() && (index >= 0 && index < urls.size());
    }

    /**
     * No bounds check; callers must check hasCurrent first.
     */
    public String current() {
        return urls.get(index);
    }

    public boolean hasNext() {
        int next = index + 1;
        return isFresh() && (next >= 0 && next < urls.size());
    }

    public boolean advance() {
        if (hasNext()) {
            index++;
            return true;
        }
        return false;
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put(decode(17, 20, 5722), join(urls));
            object.put(decode(20, 29, 9960), timestamp);
            object.put(decode(29, 32, 6480), ttl);
            return object.toString();
        } catch (JSONException e) {
            Logger.logException(e);
            return "";
        }
    }

    /**
     * Example: stamped at T with ttl 60000, the entry is fresh up to T + 59999 ms; a ttl of 0
     * makes it stale at once.
     */
    public boolean isFresh() {
        return System.currentTimeMillis() - timestamp < ttl;
    }

    @Override
    public String toString() {
        return decode(32, 57, 18523) + urls + decode(57, 72, 29771) + index + decode(72, 88, 18895) + timestamp +
                decode(88, 104, 21210) + ttl + decode(104, 116, 24253) + active +
                decode(116, 130, 16908) + timed + '}';
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (encoded[start + j] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {3368, 3377, 3378, 2715, 2694, 2690, 2698, 2716, 2715, 2702, 2690, 2719,
            8822, 8822, 8814, 6877, 3002, 5683, 5674, 5673, 9884, 9857, 9861, 9869, 9883, 9884, 9865, 9861,
            9880, 6436, 6436, 6460, 18451, 18479, 18479, 18475, 18463, 18485, 18472, 18462, 18485,
            18479, 18473, 18466, 18464, 18482, 18475, 18458, 18495, 18495, 18473, 18494, 18472,
            18472, 18494, 18472, 18534, 29799, 29803, 29736, 29758, 29753, 29753, 29742, 29733,
            29759, 29698, 29733, 29743, 29742, 29747, 29814, 18915, 18927, 18876, 18870, 18849,
            18860, 18843, 18854, 18850, 18858, 18876, 18875, 18862, 18850, 18879, 18930, 21238,
            21242, 21161, 21155, 21172, 21177, 21134, 21166, 21174, 21143, 21171, 21174, 21174,
            21171, 21161, 21223, 24209, 24221, 24276, 24270, 24308, 24269, 24301, 24271, 24276,
            24274, 24271, 24192, 16928, 16940, 17023, 17013, 16994, 17007, 16991, 17017, 17007,
            17007, 17001, 17023, 17023, 16945};
}
