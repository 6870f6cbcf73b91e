/*
 * Serves a device identifier from one lazily created IdProvider. getDeviceId checks its context
 * and the calling thread, runs init once, then delegates to the provider. The provider and the
 * initialized flag are shared statics. Because initialized is set even when the factory returns
 * null, a device with no matching provider is never retried and always gets null.
 */
package com.alipay.sdk.m.ids;

import android.content.Context;
import android.os.Looper;

import com.alipay.sdk.m.identity.ProviderFactory;

public class IdentityCache {
    public static boolean initialized;
    public static IdProvider provider;

    private static short[] encryptedChars = {8394, 8424, 8423, 8423, 8422, 8445, 8361, 8427, 8428, 8361, 8426, 8424, 8421, 8421, 8428, 8429, 8361, 8431, 8443, 8422, 8420, 8361, 8445, 8417, 8428, 8361, 8420, 8424, 8416, 8423, 8361, 8445, 8417, 8443, 8428, 8424, 8429, 8069, 8105, 8104, 8114, 8099, 8126, 8114, 8166, 8111, 8117, 8166, 8104, 8115, 8106, 8106 };

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public static synchronized String getDeviceId(Context context) {
        if (context == null) {
            throw new RuntimeException(decrypt(37, 52, 8134));
        }
        // A provider may block while it waits, for example for up to five seconds on a bound
        // service.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 不支持在主线程调用
            throw new IllegalStateException(decrypt(0, 37, 8329));
        }
        init(context);
        if (provider != null) {
            // Any provider exception becomes a null result and is not propagated.
            try {
                return provider.getId(context);
            } catch (Exception ex) {
                // ignored
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Double-checked so that concurrent callers create the provider at most once. After the first
     * run initialized stays true, so later calls return at once even when provider is null.
     */
    public static void init(Context context) {
        if (provider == null && !initialized) {
            synchronized (IdentityCache.class) {
                if (provider == null && !initialized) {
                    provider = ProviderFactory.createProvider(context);
                    initialized = true;
                }
            }
        }
    }
}
