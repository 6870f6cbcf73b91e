/*
 * Stores one BytesParams configuration for a game id in BaseLocalCache preferences. saveConfig
 * serializes it, encrypts the bytes, hex-encodes them and writes the string with an integer flag
 * of 1 in one edit2 action. loadConfig asks ModelLoader to read the value under a seven-character key,
 * passing a LoadArgs built from the same context and game id along with a true flag.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.BaseLocalCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.cache.model.BytesParams;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.widget.CommonUtils;

public class AuthCache extends BaseLocalCache {

    protected AuthCache(Context context, String gameId) {
        super(context, gameId);
    }

    public BytesParams loadConfig() {
        BytesParams config = (BytesParams) new ModelLoader() {
            @Override
            public BytesParams create(LoadArgs arg) {
                // create returns null when given no arguments. loadConfig always passes a non-null
                // LoadArgs, so here it supplies a fresh BytesParams.
                return arg != null ? new BytesParams() : null;
            }
        }.load(context, gameId, resolveFileName(decodeString(0,7,7552)), new ModelLoader.LoadArgs(context, gameId), true);
        return config;
    }

    public void saveConfig(final BytesParams config) {
        // config must be non-null: toBytes is called when onEdit runs. The object is logged before
        // the edit is queued.
        Logger.log(decodeString(7,21,8526), new Object[]{config});
        edit2(new PrefsStore.EditorAction() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.putInt(decodeString(0,7,4567), 1);
                // Encrypting before hex encoding means the stored string is hex of the encrypt
                // output, not of the plain serialized bytes.
                String configStr = CommonUtils.bytesToHex(encrypt(config.toBytes()));
                editor.putString(decodeString(7,14,4037), configStr);
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{4513, 4530, 4517, 4516, 4542, 4536, 4537, 4016, 4023,
                    4022, 3994, 4001, 4000, 4019};
        });
    }

    static private String decodeString(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
        return new String(array);
    }

    /**
     * Slices are [0,7) for the load key and [7,21) for the save log, each decoded with its own XOR
     * key.
     */
    static private short encodedChars[] = new short[]{7669, 7666, 7667, 7647, 7652, 7653, 7670, 8509, 8495, 8504,
            8491, 8458, 8491, 8504, 8487, 8493, 8491, 8455, 8480, 8488, 8481};


}
