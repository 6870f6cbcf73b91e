/*
 * Stores one CacheState per uid in preferences under a fixed prefix plus the uid. Every change
 * loads the uid's state, sets fields, and writes the whole state back encrypted and
 * hex-encoded, together with version 1. Removal deletes only that uid's key.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.CacheState;
import com.netease.mpay.cache.model.KeyValueItem;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.CommonUtils;

import java.util.ArrayList;

public class UserDataStore extends BaseCache {
    // Strings are kept XOR-encoded and decoded on use.
    private static short[] encodedStrings = {7373, 7361, 7369, 7372, 7362, 7375, 7384, 7423, 7944, 7962, 7949, 7966,
            7990, 7962, 7954, 7959, 7961, 7956, 7939, 2114, 2133, 2141, 2143, 2118, 2133, 2173, 2129, 2137, 2140, 2130,
            2143, 2120};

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

    public UserDataStore(Context context, String name) {
        super(context, name);
    }

    /**
     * Each uid gets its own preference key, so users never overwrite each other.
     */
    private String prefixKey(String key) {
        return decode(0, 8, 7328) + key;
    }

    /**
     * ModelLoader rebuilds the state from the stored value; newInstance supplies the empty CacheState
     * it fills.
     */
    public CacheState loadUserData(String uid) {
        return (CacheState) new ModelLoader() {

            @Override
            public Model newInstance(LoadArgs args) {
                return new CacheState();
            }
        }.load(context, cacheName, getStoredValue(prefixKey(uid)), null, false);
    }

    public void saveUserData(final String uid, final CacheState data) {
        Logger.log(decode(8, 19, 8059), new Object[]{uid, data});

        edit(new PrefsStore.EditorAction() {
            private final short[] encodedStrings = {6567, 6580, 6563, 6562, 6584, 6590, 6591};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // Version 1 and the encrypted state are written in the same edit.
                editor.putInt(decode(0, 7, 6609), 1);
                editor.putString(prefixKey(uid), CommonUtils.bytesToHex(encrypt(data.toBytes())));
            }
        });
    }

    /**
     * Entries with the same name get their count and extras overwritten; only an item whose name
     * no entry has is appended, and pinned is set then.
     */
    public void addUserExtra(String uid, KeyValueItem item) {
        CacheState data = loadUserData(uid);

        boolean override = false;
        for (KeyValueItem i : data.entries) {
            if (i.name.equals(item.name)) {
                i.count = item.count;
                i.extras = item.extras;
                override = true;
            }
        }
        if (!override) {
            data.pinned = true;
            data.entries.add(item);
        }

        saveUserData(uid, data);
    }

    /**
     * Replaces valid and token, leaving entries and pinned as they are.
     */
    public void updateUserFlags(String uid, boolean session, String card) {
        CacheState data = loadUserData(uid);

        data.valid = session;
        data.token = card;

        saveUserData(uid, data);
    }

    /**
     * Deletes only this uid's key; the stored version value stays.
     */
    public void removeUserData(final String uid) {
        Logger.log(decode(19, 32, 2096), new Object[]{uid});

        edit(new PrefsStore.EditorAction() {

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.remove(prefixKey(uid));
            }
        });
    }

    /**
     * Unpins and empties the extras list, keeping valid and token.
     */
    public void clearUserExtras(String uid) {
        CacheState data = loadUserData(uid);

        data.pinned = false;
        data.entries = new ArrayList<KeyValueItem>();

        saveUserData(uid, data);
    }

    /**
     * Pins the state and marks it invalid, keeping entries and token.
     */
    public void markLoggedOut(String uid) {
        CacheState data = loadUserData(uid);

        data.pinned = true;
        data.valid = false;

        saveUserData(uid, data);
    }
}
