/*
 * Keeps one KeyValue record per account in shared preferences, backed by a MemoryCache entry that
 * is looked up by the store's key. Reads go through MemoryCache.load with a ConfigLoader whose
 * loader rebuilds a KeyValue from a stored preference string through ModelLoader. Writes first
 * clear the old record. They then place the new item in the memory cache and store it encrypted
 * and hex-encoded through an editor action. getKeyValue and read both just return loadRecord.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.cache.model.BaseParams;
import com.netease.mpay.cache.model.KeyValue;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.widget.CommonUtils;

public class SharedPrefsStore extends BaseCache {
    private static short[] $ = {};

    // XOR-decodes a slice of the table above
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    public SharedPrefsStore(Context context, String key) {
        super(context, key);
    }

    public com.netease.mpay.cache.model.KeyValue loadRecord() {
        // The memory cache is fetched by the same account key that saveRecord and clearRecord use,
        // so all three methods work on one shared entry.
        MemoryCache manager = MemoryCache.forAccount(this.key);
        MemoryCache.ConfigLoader loader = new MemoryCache.ConfigLoader() {
            private static short[] $ = {};

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }

            // Reads a preference string by name and passes it, with the store's context and key,
            // to ModelLoader.load, whose newInstance supplies an empty KeyValue to fill; the cast
            // is needed because load is typed to return Model.
            public KeyValue loadValue() {
                return (KeyValue) new ModelLoader() {
                    @Override
                    public Model newInstance(ModelLoader.LoadArgs args) {
                        return create(args);
                    }

                    public KeyValue create(ModelLoader.LoadArgs args) {
                        return new KeyValue();
                    }
                }.load(SharedPrefsStore.this.context, SharedPrefsStore.this.key, SharedPrefsStore.this.readString($(0, 11, 9704)), null, false);
            }

            @Override
            public Cloneable load() {
                return loadValue();
            }
        };
        // The value field of the result is cast back to KeyValue, the type that both this loader
        // and saveRecord place in the cache.
        return (KeyValue) manager.load($(0, 1, 3255), loader).value;
    }

    public com.netease.mpay.cache.model.KeyValue getKeyValue() {
        return loadRecord();
    }

    public com.netease.mpay.cache.model.KeyValue read() {
        return loadRecord();
    }

    public void saveRecord(final String key, final String value) {
        Logger.log($(1, 16, 4816), value);
        // Clearing runs as its own edit before the new write, so the old preference entry is
        // removed and the memory entry reset before the new item is stored.
        clearRecord();
        edit2(new PrefsStore.EditorAction() {
            private static short[] $ = {};

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // The item is put in the memory cache as well as written to preferences, so a
                // later loadRecord on this account can find the same entry.
                com.netease.mpay.cache.model.KeyValue item = new com.netease.mpay.cache.model.KeyValue();
                item.key = key;
                item.value = value;
                MemoryCache saveManager = MemoryCache.forAccount(SharedPrefsStore.this.key);
                saveManager.put($(0, 1, 1766), item);
                // An int flag of 1 is written next to the record data.
                editor.putInt($(1, 8, 8896), 1);
                // The item's bytes are encrypted by the base cache and then hex-encoded, so the
                // ciphertext can be stored as a preference string.
                String content = CommonUtils.bytesToHex(SharedPrefsStore.this.encrypt(item.toBytes()));
                editor.putString($(8, 19, 9820), content);
            }
        });
    }

    public void clearRecord() {
        Logger.log($(16, 31, 2150));

        edit2(new PrefsStore.EditorAction() {
            private static short[] $ = {};

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache saveManager = MemoryCache.forAccount(SharedPrefsStore.this.key);
                // Setting the memory entry to null keeps a later loadRecord from returning the
                // cleared item; the cast selects the put overload that takes BaseParams.
                saveManager.put($(0, 1, 6592), (BaseParams) null);
                editor.remove($(1, 12, 4534));
            }
        });
    }
}
