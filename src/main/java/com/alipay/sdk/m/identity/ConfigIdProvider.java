/*
 * Obtains an identifier through DeviceIdClient. It binds the client lazily on the first call,
 * caches whether the bind reported success, and logs that flag on every call.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;

import com.alipay.sdk.m.debug.DebugLogger;
import com.alipay.sdk.module.deviceid.DeviceIdClient;
import com.alipay.sdk.m.ids.IdProvider;

public class ConfigIdProvider implements IdProvider {

    private static short[] encryptedChars = {550, 572, 540, 570, 575, 575, 544, 573, 571, 554, 555, 7084, 7086, 7103, 7044, 7050, 7042, 7055 };

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Any bind result other than 1 leaves the provider disabled for good, because initialized is
     * set either way.
     */
    public final static int STATUS_OK = 1;
    public DeviceIdClient configHelper;
    public boolean initialized = false;
    public boolean enabled = false;

    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }
        // These instance fields are not synchronized here; IdentityCache's synchronized
        // getDeviceId serialises calls to the shared provider.
        if (!initialized) {
            configHelper = new DeviceIdClient();
            int status = configHelper.bind(context, null);
            enabled = (status == STATUS_OK);
            initialized = true;
        }
        Object[] logArgs = {decrypt(0, 11, 591), enabled};
        DebugLogger.debug(decrypt(11, 18, 7115), logArgs);
        String id = null;
        // Returns null unless the bind succeeded and the client still reports support on this
        // call; otherwise getOaid's value is returned unchanged.
        if (enabled && configHelper.isSupported()) {
            id = configHelper.getOaid();
        }
        return id;
    }
}
