/*
 * Persists the whole domain-to-CacheEntry map as one Base64 preferences string: records are joined
 * by one separator, and each record is the domain, a second separator, then the entry's JSON. load
 * runs once during init, and save rewrites the full string after every change.
 */
package com.netease.mpay.widget.hostswitch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.Base64Utils;
import com.netease.mpay.widget.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStore {
    // Declared before the static fields decoded from it
    private static short[] encoded = {7733, 7720, 7737, 7713, 7798, 7740, 7734, 7723, 7798, 7739, 7737, 7739,
            7728, 7741, 10931, 10926, 10943, 10919, 10992, 10938, 10928, 10925, 10992, 10941,
            10943, 10941, 10934, 10939, 10992, 10933, 10939, 10919, 7507, 7504, 7518, 7515,
            7532, 7499, 7501, 7510, 7505, 7512, 7455, 7426, 7455, 5201, 8578, 3242, 8441,
            9542, 9559, 9551, 9554, 9585, 9558, 9552, 9547, 9548, 9541, 9474, 9503, 9474};

    /**
     * A ConcurrentHashMap, since the network listener and request callers touch it from different
     * threads; it rejects null keys and values.
     */
    public final Map<String, CacheEntry> entries;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (encoded[start + j] ^ key);
        }
        return new String(chars);
    }

    private static final String prefsName = CommonUtils.base64UrlEncode(decode(0, 14, 7768));
    private static final String keyName = CommonUtils.base64UrlEncode(decode(14, 32, 10974));

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Never returns null: missing data gives an empty store. A failure partway through keeps the
     * records parsed before it. Each record needs at least two parts after splitting, and only the
     * first two are used.
     */
    public static CacheStore load(Context context) {
        SharedPreferences prefs = prefs(context);
        String json = prefs.getString(keyName, "");
        CacheStore result = new CacheStore();
        if (!TextUtils.isEmpty(json)) {
            try {
                String fetch = new String(Base64Utils.decode(json, Base64.DEFAULT));
                Logger.log(decode(32, 45, 7487) + fetch);
                String[] groups = fetch.split(decode(45, 46, 5226));
                for (String data : groups) {
                    String[] split = data.trim().split(decode(46, 47, 8615));
                    if (split.length > 1) {
                        result.entries.put(split[0].trim(), CacheEntry.fromJson(split[1].trim()));
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return result;
    }

    public CacheStore() {
        entries = new ConcurrentHashMap<>();
    }

    public void clear() {
        if (entries != null) {
            entries.clear();
        }
    }

    /**
     * Skips records with an empty key or a null or empty entry. Each call replaces the stored
     * value, so an empty map stores the encoding of an empty string. apply writes asynchronously.
     */
    public void save(Context context) {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, CacheEntry> record : entries.entrySet()) {
                String key = record.getKey();
                CacheEntry entry = record.getValue();
                if (!TextUtils.isEmpty(key) && entry != null && !entry.isEmpty()) {
                    if (builder.length() > 0) {
                        builder.append(decode(47, 48, 3217));
                    }
                    builder.append(key).append(decode(48, 49, 8412)).append(entry.toJson());
                }
            }
            SharedPreferences prefs = prefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            String value = builder.toString();
            Logger.log(decode(49, 62, 9506) + value);
            editor.putString(keyName, Base64Utils.encodeToString(value.getBytes(), Base64.DEFAULT));
            editor.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
