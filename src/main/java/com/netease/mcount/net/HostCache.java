/*
 * Stores a map from host keys to HostEntry values in SharedPreferences as a single Base64 string.
 * load reads that string into a new instance, callers change the hosts map, and save writes the
 * whole map back. Entries are joined with one decoded separator, and each key is joined to its
 * value's ip with another.
 */
package com.netease.mcount.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mcount.util.Base64Codec;
import com.netease.mcount.util.McountUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ip缓存
 */
class HostCache {
    private static short[] encodedStrings = {3775, 3761, 3773, 3751, 3772, 3750, 3836, 3766, 3772, 3745, 3836, 3761,
            3763, 3761, 3770, 3767, 10280, 10278, 10282, 10288, 10283, 10289, 10347, 10273, 10283, 10294, 10347,
            10278, 10276, 10278, 10285, 10272, 10347, 10286, 10272, 10300, 3968, 7017, 0, 4245};

    /**
     * Both the preference file name and the key pass through NetUtils.encodeUrlParam, so what is
     * stored on disk is the encoded form of the decoded constants.
     */
    private static final String PREFS_NAME = NetUtils.encodeUrlParam(decodeString(0, 16, 3794));
    private static final String PREFS_KEY = NetUtils.encodeUrlParam(decodeString(16, 36, 10309));

    /**
     * Read and written without synchronization; load and save operate on this map only.
     */
    protected HashMap<String, HostEntry> hosts = new HashMap<>();

    // 按异或还原 encodedStrings 中 [start, end) 段的字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    protected HostCache() {

    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected static HostCache load(Context context) {
        // The empty default means a missing key yields an empty cache.
        String hostCacheValue = getPrefs(context).getString(PREFS_KEY, "");
        HostCache hostCache = new HostCache();

        if (!TextUtils.isEmpty(hostCacheValue)) {
            try {
                String content = new String(Base64Codec.decode(hostCacheValue, 0));
                // String.split treats the separator as a regex.
                String[] items = content.split(decodeString(36, 37, 4027));
                for(String item : items) {
                    String[] hostKV = item.trim().split(decodeString(37, 38, 6995));
                    // Items with no second part are dropped, and parts after index 1 are ignored.
                    if (hostKV.length > 1) {
                        // A later item with the same key replaces an earlier one.
                        hostCache.hosts.put(hostKV[0].trim(), new HostEntry(hostKV[1].trim()));
                    }
                }
            } catch (Exception e) {
                // A corrupt stored value leaves the cache with whatever entries were parsed before
                // the exception.
                McountUtils.handleException(e);
            }
        }
        return hostCache;
    }

    protected void save(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, HostEntry> entry : hosts.entrySet()) {
                String hostIp = entry.getKey();
                HostEntry record = entry.getValue();

                // Entries with an empty key, a null record or an empty ip are not written, so they
                // are gone after the next load.
                if (TextUtils.isEmpty(hostIp) || record == null || TextUtils.isEmpty(record.ip)) {
                    continue;
                }

                if (sb.length() > 0) {
                    // Separator goes only between entries, never after the last one, matching the
                    // split in load.
                    sb.append(decodeString(38, 39, 59));
                }
                sb.append(hostIp);
                sb.append(decodeString(39, 40, 4271));
                sb.append(record.ip);
            }

            SharedPreferences.Editor editor = getPrefs(context).edit();
            // getBytes uses the platform default charset, as does new String in load.
            editor.putString(PREFS_KEY, Base64Codec.encodeToString(sb.toString().getBytes(), 0));
            // apply writes asynchronously and exists from API 9; older releases use the
            // synchronous commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            McountUtils.handleException(e);
        }
    }
}
