/*
 * Keeps one PayChannelConfig per process in a static SoftReference, with a copy persisted in a
 * shared preferences file. loadCachedSession returns the in-memory object while the garbage
 * collector has not cleared it. Otherwise it removes one preference entry, rebuilds the config
 * from an encrypted string preference through ModelLoader, and caches the result. saveCachedSession
 * replaces the cached reference and writes a marker and the encrypted, Base64url-encoded bytes in
 * one edit. Because the reference is static, every instance sees the same cached object.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.widget.CommonUtils;

import java.lang.ref.SoftReference;

public class PreferenceCache extends PrefsStore {

    /**
     * A soft reference may be cleared under memory pressure, and the next load then reads storage
     * again; it is null until the first load or save.
     */
    private static SoftReference<PayChannelConfig> cache;
    /**
     * Slices used here are 0–8 for the constructor name, 8–24 for the preference key that is read,
     * and 24–39 and 39–55 for log messages.
     */
    private static short[] STRINGS = {8173, 8181, 8190, 8189, 8176, 8179, 8190, 8173, 2299, 2295, 2293, 2293, 2295, 2294,
            2230, 2299, 2295, 2294, 2302, 2289, 2303, 2230, 2286, 2218, 2247, 2245, 2260, 2275, 2255, 2253, 2253, 2255,
            2254, 2275, 2255, 2254, 2246, 2249, 2247, 7058, 7040, 7063, 7044, 7074, 7054, 7052, 7052, 7054, 7055, 7074,
            7054, 7055, 7047, 7048, 7046};

    // Decodes an XOR-masked string from STRINGS.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Creates persistent storage access interface.
     * @param context Context object.
     */
    public PreferenceCache(Context context) {
        // Passes PrefsStore a name built from the table and a string resource id used as the file
        // prefix.
        super(context, decode(0, 8, 8114), R.string.netease_mpay__global_shared_preference_file_key_prefix);
    }

    /**
     * Removes a single preference key; it is private and called only from loadCachedSession, just
     * before a reload.
     */
    private void clearPreference() {
        edit2(new PrefsStore.EditorAction() {
            private static short[] STRINGS = {4619, 4615, 4613, 4613, 4615, 4614, 4678, 4619, 4615, 4614, 4622, 4609, 4623};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                editor.remove(decode(0, 13, 4712));
            }
        });
    }

    public PayChannelConfig loadCachedSession() {
        PayChannelConfig session = null;
        // get() returns null once the referent has been collected, which sends control into the
        // reload branch.
        if (cache != null)
            session = cache.get();
        if (session == null) {
            ModelLoader l = new ModelLoader() {
                @Override
                public Model newInstance(LoadArgs la) {
                    return create(la);
                }

                public PayChannelConfig create(LoadArgs la) {
                    return new PayChannelConfig();
                }
            };
            clearPreference();
            // ModelLoader creates a fresh PayChannelConfig and fills it from the string read under the
            // decoded key.
            session = (PayChannelConfig) l.load(context, accountName, readString(decode(8, 24, 2200)), null, false);
            // The result is cached even if load returned null; get() then yields null, so the next
            // call simply reloads.
            cache = new SoftReference<PayChannelConfig>(session);
        }
        Logger.log(decode(24, 39, 2208), new Object[] {
                session
        });
        return session;
    }

    public void saveCachedSession(final PayChannelConfig session) {
        Logger.log(decode(39, 55, 7137), new Object[] {
                session
        });
        // The cache update and both writes run together whenever edit2 invokes the action.
        edit2(new PrefsStore.EditorAction() {
            private static short[] STRINGS = {4460, 4479, 4456, 4457, 4467, 4469, 4468, 66, 78, 76, 76, 78, 79, 15, 66, 78,
                    79, 71, 72, 70, 15, 87, 19};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // Stores the caller's object itself, so later changes the caller makes to it are
                // visible through loadCachedSession until the reference is cleared.
                PreferenceCache.cache = new SoftReference<PayChannelConfig>(session);
                editor.putInt(decode(0, 7, 4378), 1);
                // session must be non-null here, because toBytes is called on it; the bytes are
                // encrypted and then Base64url-encoded into a string preference.
                String encoded = CommonUtils.bytesToHex(PreferenceCache.this.encrypt(session.toBytes()));
                editor.putString(decode(7, 23, 33), encoded);
            }
        });
    }
}
