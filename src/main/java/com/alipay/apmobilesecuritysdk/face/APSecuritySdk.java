/*
 * The security SDK's face for the pay SDK: initToken refreshes the device's identity with the
 * security center (DeviceInfoCollector.collect, on its own thread, in the gateway mode given) and
 * then hands the listener the device id (apdid) and its token. One instance per process.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.b.ModeHolder;
import com.alipay.apmobilesecuritysdk.collect.DeviceInfoCollector;
import com.alipay.apmobilesecuritysdk.store.ConfigCache;

import java.util.Map;

public class APSecuritySdk {
    // The one instance.
    private static APSecuritySdk instance;

    // The application's context.
    private final Context context;

    /** Gets the outcome of initToken. */
    public interface InitResultListener {
        void onResult(TokenResult tokenResult);
    }

    /** The device's identity after a refresh. */
    public static class TokenResult {
        public String apdid;
        public String apdidToken;
    }

    private APSecuritySdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized APSecuritySdk getInstance(Context context) {
        if (instance == null) {
            instance = new APSecuritySdk(context);
        }
        return instance;
    }

    public void initToken(final int mode, final Map<String, String> params, final InitResultListener listener) {
        new Thread(() -> {
            ModeHolder.getInstance().setMode(mode);
            new DeviceInfoCollector(context).collect(params);
            if (listener != null) {
                TokenResult result = new TokenResult();
                result.apdid = DeviceInfoCollector.getCachedDeviceId(context);
                result.apdidToken = ConfigCache.getApdidToken();
                listener.onResult(result);
            }
        }, "APSecuritySdk").start();
    }
}
