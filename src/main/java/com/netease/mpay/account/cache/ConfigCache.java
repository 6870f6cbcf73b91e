/*
 * Stores one GroupStore in BaseCache preferences as the hex text of its encrypted bytes.
 * There is no MemoryCache layer here, so loadConfig rebuilds a new object from the stored text on
 * every call. saveConfig writes an integer entry set to 1 and the payload in one edit2 action.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.GroupStore;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.CommonUtils;

public class ConfigCache extends BaseCache {

    /**
     * The first eighteen entries form the preferences key and the rest form the log label. The
     * slices used must stay within this length.
     */
    private static short[] encodedChars = new short[]{9400, 9396, 9390, 9397, 9391, 9385, 9378, 9348,
            9377, 9396, 9397, 9406, 9348, 9384, 9391, 9396, 9385, 9406, 7042, 7056, 7047, 7060, 7121, 7090,
            7070, 7044, 7071, 7045, 7043, 7048, 7083, 7070, 7071, 7060, 7074, 7045, 7070, 7043, 7060};

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int offset, int end, int key) {
        // Produces end minus offset characters, each being a table entry XORed with key.
        char[] c = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            c[i] = (char)(encodedChars[offset + i] ^ key);
        }
        return new String(c);
    }

    public ConfigCache(Context context, String name) {
        super(context, name);
    }

    /**
     * No caching: each call creates a ModelLoader whose newInstance supplies an empty GroupStore, and
     * passes the stored text with null arguments and true.
     */
    public GroupStore loadConfig() {

        ModelLoader loader = new ModelLoader() {
            @Override
            public Model newInstance(LoadArgs args) {
                return create(args);
            }

            public GroupStore create(LoadArgs args) {
                return new GroupStore();
            }
        };

        return (GroupStore) loader.load(context, name, readString(decodeString(0, 18, 9435)), null, true);
    }

    public void saveConfig(final GroupStore groups) {
        // A null groups argument returns before logging or editing, so nothing is written and
        // toBytes is never called on null.
        if (groups == null) {
            return;
        }

        Logger.log(decodeString(18, 39, 7153), groups);

        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{2178, 2193, 2182, 2183, 2205, 2203, 2202, 1515,
                    1511, 1533, 1510, 1532, 1530, 1521, 1495, 1522, 1511, 1510, 1517, 1495, 1531, 1532, 1511,
                    1530, 1517};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.putInt(decodeString(0, 7, 2292), 1);
                String value = CommonUtils.bytesToHex(encrypt(groups.toBytes()));
                // This key, from the action's own table, has to produce the same string as the key
                // loadConfig reads, or saved groups will not load.
                editor.putString(decodeString(7, 25, 1416), value);
            }
        });
    }
}
