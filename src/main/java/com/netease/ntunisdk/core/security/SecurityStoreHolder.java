/*
 * Supplies a PersistenceStore whose two backing stores are built on demand from the context and
 * key given at construction. getExtFileStore and getInnerStore each create a new store on every
 * call, each with a storage path read from a different half of STORE_ENCODED. Both stores report a
 * UDID that is the hex MD5 of a fixed string, not a value read from the device.
 */
package com.netease.ntunisdk.core.security;

import android.content.Context;

import com.netease.ntunisdk.core.storage.ExtFileStore;
import com.netease.ntunisdk.core.storage.PersistenceStore;
import com.netease.ntunisdk.core.storage.Store;

final class SecurityStoreHolder {
    /**
     * Holds two separate strings: indices 0 to 15 are read with one key and 16 to 31 with another,
     * so the external and inner stores get different paths.
     */
    private static short[] STORE_ENCODED = {3329, 3328, 3342, 3335, 3393, 3336, 3342, 3330, 3338, 3393, 3339, 3338,
            3353, 3334, 3340, 3338, -9284, -9283, -9293, -9286, -9220, -9291, -9293, -9281, -9289, -9220, -9290, -9289,
            -9308, -9285, -9295, -9289};
    private static short[] UDID_ENCODED = {-23958, -23957, -23944, -23961, -23955, -23957, -24003, -24004, -24006,
            -24007, -24003, -24005, -24003, -24003, -24001, -24010, -24010, -24008, -24009, -24010, -24007, -24008,
            -24001, -24004, -24010};

    /**
     * Created once in the constructor; as an inner class it reads context and key from this holder
     * each time a store is built.
     */
    final SecurityStoreHolder.DefaultPersistenceStore store;
    final Context context;
    final String key;

    // Decodes an XOR-masked string from the given table.
    private static String decode(short[] table, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (table[start + i] ^ key);
        }
        return new String(chars);
    }

    SecurityStoreHolder(Context ctx, String key) {
        this.context = ctx;
        this.key = key;
        this.store = new SecurityStoreHolder.DefaultPersistenceStore();
    }

    final class DefaultPersistenceStore extends PersistenceStore {
        private DefaultPersistenceStore() {
        }

        @Override
        public ExtFileStore getExtFileStore() {
            return new ExtFileStore(SecurityStoreHolder.this.context, SecurityStoreHolder.this.key, decode(STORE_ENCODED, 0, 16, 3439), false) {
                @Override
                public String getUDID(Context context) {
                    return SecurityUtils.hexlify(SecurityUtils.md5(decode(UDID_ENCODED, 0, 25, -24050).getBytes()));
                }
            };
        }

        @Override
        public Store getInnerStore() {
            return new SecuritySharedPrefStore(SecurityStoreHolder.this.context, SecurityStoreHolder.this.key, decode(STORE_ENCODED, 16, 32, -9262));
        }
    }
}
