/*
 * Persists one UsageCounter per game id in the preference store that BaseCache manages, and reads
 * it back. saveUser serializes the object, runs the bytes through the inherited encrypt,
 * hex-encodes the result and writes it with an integer flag of 1 inside a single edit2 action.
 * loadUser gives ModelLoader a key resolved through resolveFileName, and the anonymous create supplies
 * the empty UsageCounter it starts from. clear removes one key. Every key and log text is built at
 * run time by an XOR helper.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.UsageCounter;
import com.netease.mpay.widget.CommonUtils;

public class LoginCache extends BaseCache {

    public LoginCache(Context context, String gameId) {
        super(context, gameId);
    }

    public void clear() {
        // Only the 17-character key named by the inner helper is removed. The 7-character key that
        // saveUser sets to 1 cannot be that key, so it survives a clear.
        Logger.log(decodeString(0,22,4990));
        edit2(new PrefsStore.EditorAction() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.remove(decodeString(0,17,9159));
            }

            // Each anonymous editor action carries its own helper and table, so the ranges used
            // inside onEdit index this inner encodedChars, not the outer one.
            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{9131, 9128, 9120, 9134, 9129, 9112, 9122, 9141, 9141,
                    9128, 9141, 9112, 9124, 9128, 9138, 9129, 9139};
        });
    }

    public void saveUser(final UsageCounter user) {
        Logger.log(decodeString(22,44,4789), new Object[]{user});
        edit2(new PrefsStore.EditorAction() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.putInt(decodeString(0,7,7560), 1);
                // user must be non-null: toBytes is called when onEdit runs, so a null user throws
                // NullPointerException there. The value is encrypted before hex encoding, so the
                // stored string is hex text.
                String userStr = CommonUtils.bytesToHex(encrypt(user.toBytes()));
                editor.putString(decodeString(7,24,6885), userStr);
            }

            static private String decodeString(int start, int end, int key) {
                char[] array = new char[end - start];
                for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
                return new String(array);
            }

            static private short encodedChars[] = new short[]{7678, 7661, 7674, 7675, 7649, 7655, 7654, 6793, 6794,
                    6786, 6796, 6795, 6842, 6784, 6807, 6807, 6794, 6807, 6842, 6790, 6794, 6800, 6795, 6801};
        });
    }

    public UsageCounter loadUser() {
        // The result of load is cast to UsageCounter. The create override only supplies the empty
        // instance that ModelLoader works from.
        UsageCounter user = (UsageCounter) new ModelLoader() {
            @Override
            public UsageCounter create(LoadArgs arg) {
                return new UsageCounter();
            }

        }.load(context, gameId, resolveFileName(decodeString(44,61,520)), null, false);
        return user;
    }

    /**
     * Builds a string of length end - start by XOR-ing each encodedChars entry from start up to,
     * but not including, end with key. For example, (0,22,4990) yields 22 characters. end must
     * stay within the 61-entry table.
     */
    static private String decodeString(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) array[i] = (char) (encodedChars[start + i] ^ key);
        return new String(array);
    }

    /**
     * Holds three consecutive slices, each decoded with its own key: [0,22) for the clear log,
     * [22,44) for the saveUser log and [44,61) for the loadUser key.
     */
    static private short encodedChars[] = new short[]{4873, 4887, 4878, 4891, 4914, 4881, 4889, 4887, 4880, 4912,
            4891, 4874, 4923, 4876, 4876, 4881, 4876, 4925, 4881, 4875, 4880, 4874, 4806, 4820, 4803, 4816, 4857, 4826,
            4818, 4828, 4827, 4859, 4816, 4801, 4848, 4807, 4807, 4826, 4807, 4854, 4826, 4800, 4827, 4801, 612, 615,
            623, 609, 614, 599, 621, 634, 634, 615, 634, 599, 619, 615, 637, 614, 636};


}
