/*
 * Stores one DailyCache per uid in preferences under a fixed prefix plus the uid. Loading rebuilds
 * it through ModelLoader and replaces any result without items by a fresh instance. Saving writes
 * version 1 with the encrypted, hex-encoded cache, and removal deletes that uid's key.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.DailyCache;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.CommonUtils;

public class ProfileStore extends BaseCache {
    // Strings are kept XOR-encoded and decoded on use.
    private static short[] encodedStrings = {1902, 1894, 1904, 1904, 1890, 1892, 1894, 1872, 1911, 1900, 1905, 1894,
            1884, 8103, 8117, 8098, 8113, 8089, 8113, 8103, 8103, 8117, 8115, 8113, 9503, 9480, 9472, 9474, 9499, 9480,
            9504, 9480, 9502, 9502, 9484, 9482, 9480};

    /**
     * XORs each short in [start, end) with key to rebuild a string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public ProfileStore(Context context, String name) {
        super(context, name);
    }

    /**
     * Gives every uid its own key under one fixed prefix.
     */
    private String prefixKey(String uid) {
        return decode(0, 13, 1795) + uid;
    }

    public DailyCache loadProfile(String uid) {
        DailyCache data = (DailyCache) new ModelLoader() {

            @Override
            public Model newInstance(LoadArgs args) {
                return new DailyCache();
            }
        }.load(context, cacheName, getStoredValue(prefixKey(uid)), null, false);

        // A result whose items are null is replaced, so callers always get a fresh DailyCache and
        // never one without items.
        if (data.items == null) {
            data = new DailyCache();
        }

        return data;
    }

    public void saveProfile(final String uid, final DailyCache buff) {
        Logger.log(decode(13, 24, 8148), new Object[]{uid, buff});
        edit(new PrefsStore.EditorAction() {
            private final short[] encodedStrings = {3330, 3345, 3334, 3335, 3357, 3355, 3354};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // Version 1 and the encrypted profile are written in one edit.
                editor.putInt(decode(0, 7, 3444), 1);
                editor.putString(prefixKey(uid), CommonUtils.bytesToHex(encrypt(buff.toBytes())));
            }
        });
    }

    /**
     * Deletes only this uid's key, leaving the version value in place.
     */
    public void removeProfile(final String uid) {
        Logger.log(decode(24, 37, 9581), new Object[]{uid});

        edit(new PrefsStore.EditorAction() {

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.remove(prefixKey(uid));
            }
        });
    }
}
