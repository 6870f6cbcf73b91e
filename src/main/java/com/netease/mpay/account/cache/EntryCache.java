/*
 * Persists a single EncryptedParams for a game id in the preferences managed by BaseLocalCache.
 * storeEntry writes an integer flag of 1 and the hex of entry.toBytes() in one edit2 action, with
 * no encrypt step. loadEntry turns the string from resolveFileName back into bytes with hexToBytes
 * and lets ModelLoader.decode fill a fresh EncryptedParams from them.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.BaseLocalCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.cache.model.EncryptedParams;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.widget.CommonUtils;

public class EntryCache extends BaseLocalCache {

    protected EntryCache(Context context, String gameId) {
        super(context, gameId);
    }

    protected EncryptedParams loadEntry() {
        // The string returned by resolveFileName is treated as the hex payload itself and
        // converted to bytes before decode. create supplies the empty instance that decode fills.
        EncryptedParams entry = (EncryptedParams) new ModelLoader() {
            @Override
            public EncryptedParams create(LoadArgs arg) {
                return new EncryptedParams();
            }

        }.decode(CommonUtils.hexToBytes(resolveFileName(decodeString(0,3,5528))), null, true);
        // The loaded entry is logged before being returned, whatever decode produced.
        Logger.log(decodeString(3,17,3613), new Object[]{entry});
        return entry;
    }

    protected void storeEntry(final EncryptedParams entry) {
        Logger.log(decodeString(17,28,1857), new Object[]{entry});
        edit2(new PrefsStore.EditorAction() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.putInt(decodeString(0,7,6776), 1);
                // The raw bytes are hex-encoded directly, unlike the LoginCache and HistoryCache
                // writers, which call encrypt first. entry must be non-null when onEdit runs.
                editor.putString(decodeString(7,10,7915), CommonUtils.bytesToHex(entry.toBytes()));
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{6670, 6685, 6666, 6667, 6673, 6679, 6678, 7833, 7818,
                    7836};
        });
    }

    static private String decodeString(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
        return new String(array);
    }

    /**
     * Slices are [0,3) for the load key, [3,17) for the load log and [17,28) for the store log.
     * Each is decoded with its own XOR key.
     */
    static private short encodedChars[] = new short[]{5610, 5625, 5615, 3697, 3698, 3708, 3705, 3645, 3707, 3695,
            3698, 3696, 3645, 3707, 3700, 3697, 3704, 1842, 1824, 1847, 1828, 1811, 1824, 1846, 1797, 1824, 1845, 1824};


}
