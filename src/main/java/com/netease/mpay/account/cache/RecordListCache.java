/*
 * Keeps a RecordList for one account in two places. loadAccount asks the per-account MemoryCache
 * for an entry and hands it a loader that, when needed, rebuilds the list from an encrypted
 * preference string through ModelLoader. The result is accepted only when its title matches the
 * caller's. saveAccount writes the record back to the MemoryCache and, in the same preferences
 * edit, stores an integer marker and the encrypted, Base64url-encoded bytes. Key names are built
 * by the decode helpers, and each anonymous class reads only its own table.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.RecordList;
import com.netease.mpay.widget.CommonUtils;

public class RecordListCache extends BaseCache {
    /**
     * Shared by every decode call made directly in this class; decode(start, end, key) reads the
     * half-open range [start, end), so decode(1, 13, ...) yields 12 characters.
     */
    private static short[] STRINGS = {2065, 4501, 4487, 4496, 4483, 4515, 4510, 4495, 4498, 4527, 4488, 4480, 4489};

    // Decodes an XOR-masked string from STRINGS.
    private static String decode(int start, int end, int key) {
        // An end below start throws NegativeArraySizeException, and an end past the table length
        // throws ArrayIndexOutOfBoundsException inside the loop.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each character is the table entry XORed with the key, narrowed to 16 bits by the
            // cast.
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    public RecordListCache(Context context, String accountName) {
        super(context, accountName);
    }

    /**
     * Never returns null: a missing value or a title that differs (compared with TextUtils.equals,
     * so two nulls match) yields a new empty RecordList.
     */
    public RecordList loadAccount(String title) {
        MemoryCache secureStore = MemoryCache.getInstance(accountName);
        MemoryCache.ConfigLoader loader = new MemoryCache.ConfigLoader() {
            // This table hides the outer STRINGS inside the anonymous class, so the decode call in
            // load reads only these four entries.
            private static short[] STRINGS = {7121, 7116, 7133, 7104};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }

            public RecordList load() {
                // The ModelLoader factory always creates a fresh RecordList, and load fills it from
                // the preference string read under the decoded key; the cast relies on load
                // returning that model.
                return (RecordList) new ModelLoader() {
                    @Override
                    public Model newInstance(LoadArgs la) {
                        return create(la);
                    }

                    public RecordList create(LoadArgs la) {
                        return new RecordList();
                    }
                }.load(RecordListCache.this.context, RecordListCache.this.accountName, RecordListCache.this.readString(decode(0, 4, 7092)), null, false);
            }

            @Override
            public Cloneable duplicate() {
                return load();
            }
        };
        // result.value may be null; the return expression checks it before casting.
        MemoryCache.Result result = secureStore.load(decode(0, 1, 2088), loader);
        return result.value != null && TextUtils.equals(((RecordList) result.value).title, title) ? (RecordList) result.value : new RecordList();
    }

    public void saveAccount(final RecordList record) {
        Logger.log(decode(1, 13, 4582), new Object[]{
                record
        });
        edit2(new PrefsStore.EditorAction() {
            private static short[] STRINGS = {6066, 307, 288, 311, 310, 300, 298, 299, 8615, 8634, 8619, 8630};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                MemoryCache secureStore = MemoryCache.getInstance(RecordListCache.this.accountName);
                // The MemoryCache write sits inside onEdit, so it happens only when edit2 invokes
                // this action, together with the preference writes.
                secureStore.put(decode(0, 1, 6027), record);
                editor.putInt(decode(1, 8, 325), 1);
                // The record's bytes are encrypted by the cache and then Base64url-encoded so they
                // can be stored as a string preference.
                String encoded = CommonUtils.bytesToHex(RecordListCache.this.encrypt(record.toBytes()));
                editor.putString(decode(8, 12, 8642), encoded);
            }
        });
    }
}
