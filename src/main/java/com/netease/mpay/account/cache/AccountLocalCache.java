/*
 * Persists a single DeviceProfile in BaseLocalCache preferences as the hex text of its
 * encrypted bytes. loadAccount lets ModelLoader rebuild it, with LoadArgs carrying this cache's
 * context and name, and stamps appId with that name. saveAccount writes an integer entry set to 1
 * and the payload in one edit2 action. There is no MemoryCache here; AccountStore adds that
 * layer.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.storage.BaseLocalCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.CommonUtils;

public class AccountLocalCache extends BaseLocalCache {

    /**
     * The first three entries form the preferences key, and the remaining fourteen form the log
     * label.
     */
    private static short[] encodedChars = new short[]{8781, 8780, 8799, 8354, 8368, 8359, 8372,
            8341, 8372, 8359, 8376, 8370, 8372, 8344, 8383, 8375, 8382};

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int offset, int end, int key) {
        char[] c = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            c[i] = (char)(encodedChars[offset + i] ^ key);
        }
        return new String(c);
    }

    /**
     * Protected, so it can only be built from this package or a subclass, as AccountStore does.
     */
    protected AccountLocalCache(Context context, String name) {
        super(context, name);
    }

    public DeviceProfile loadAccount() {
        ModelLoader loader = new ModelLoader() {
            @Override
            public Model newInstance(LoadArgs args) {
                return create(args);
            }

            public DeviceProfile create(LoadArgs args) {
                // Builds the record from the context and key held in args, and returns null when
                // args is null.
                return args != null ? new DeviceProfile(args.context, args.key) : null;
            }
        };
        // Unlike the other caches, this load passes real LoadArgs, so the new DeviceProfile is
        // constructed with this cache's context and name.
        DeviceProfile deviceInfo = (DeviceProfile) loader.load(context, name, readString(decodeString(0, 3, 8745)),
                new ModelLoader.LoadArgs(context, name), true);

        // appId is overwritten with name on every load, so any stored appId never comes back. A
        // null result is passed through unchanged, and AccountStore then creates a default record.
        if (deviceInfo != null) {
            deviceInfo.appId = name;
        }
        return deviceInfo;
    }

    public void saveAccount(final DeviceProfile deviceInfo) {
        Logger.log(decodeString(3, 17, 8401), deviceInfo);
        edit2(new PrefsStore.EditorAction() {

            private static short[] encodedChars = new short[]{8633, 8618, 8637, 8636, 8614, 8608, 8609, 8421, 8420, 8439};

            private static String decodeString(int offset, int end, int key) {
                char[] c = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    c[i] = (char)(encodedChars[offset + i] ^ key);
                }
                return new String(c);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.putInt(decodeString(0, 7, 8655), 1);
                // The three-character key built here has to decode to the same string as the key
                // loadAccount reads, or saved records would not load.
                editor.putString(decodeString(7, 10, 8321), CommonUtils.bytesToHex(encrypt(deviceInfo.toBytes())));
            }
        });
    }
}
