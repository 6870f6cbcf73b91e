/*
 * Serves cached answers for the active network, the Wi-Fi connection, a legacy device id, an id
 * from IdentityCache and a security-SDK token, each under its own TimedCache key through
 * TimedCache.getOrLoad. Every method turns the given context into its application context. It
 * passes a freshness window, a converter that accepts the expected type or null, and a Callable
 * that does the real lookup. The token, SDK-info and device-id loaders run on TimedCache's thread
 * pool with a timeout, while the network and Wi-Fi loaders run on the caller's thread. Only the
 * token and SDK-info loads may be skipped when CryptoUtils asks for it.
 */
package com.alipay.sdk.m.device3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.device2.SdkConfig;
import com.alipay.sdk.deviceid.DeviceIdHelper;
import com.alipay.sdk.m.ids.IdentityCache;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.app.info.TrackContext;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class CachedDeviceInfo {

    /**
     * Keeps the active NetworkInfo for 10 seconds and reloads it on the calling thread when stale;
     * because skippable is false, a stale entry is always reloaded.
     */
    public static NetworkInfo getNetworkInfo(TrackContext trackContext, Context context) {
        final Context appContext = TimedCache.getAppContext(context);

        return TimedCache.getOrLoad(TimedCache.KEY_NETWORK_INFO,10, TimeUnit.SECONDS, new TimedCache.Converter<Object, Boolean>() {
            @Override
            public Boolean convert(Object obj) {
                // Accepting null makes a cached null (no active network) count as a hit for the
                // full 10 seconds instead of forcing a reload on every call.
                return obj instanceof NetworkInfo || obj == null;
            }
        }, new Callable<NetworkInfo>() {
            private static short[] encryptedChars = {};

            @Override
            public NetworkInfo call() {
                // If a null context was passed, appContext is null and this line throws; getOrLoad
                // catches that and returns null without caching anything.
                NetworkInfo networkInfo = ((ConnectivityManager) appContext.getApplicationContext().getSystemService(decodeString(0,12,26314))).getActiveNetworkInfo();
                return networkInfo;
            }

            // Builds a string from the encryptedChars slice from the first index (inclusive) to
            // the second (exclusive), XOR-ing each entry with the third argument.
            private static String decodeString(int i, int i1, int i2) {
                char[] result = new char[i1 - i];
                for (int loop = 0; loop < i1 - i; loop++) {
                    result[loop] = (char) (encryptedChars[i + loop] ^ i2);
                }
                return new String(result);
            }
        },false, 10, TimeUnit.SECONDS, trackContext, false);
    }

    /**
     * Caches the security SDK token for 10 seconds; the load runs on the pool with a 3-second
     * timeout and can be skipped, in which case null is returned.
     */
    public static String getApdidToken(TrackContext trackContext, Context context, final String appName, final String appKey) {
        final Context appContext = TimedCache.getAppContext(context);
        return TimedCache.getOrLoad(TimedCache.KEY_TOKEN,10, TimeUnit.SECONDS, new TimedCache.Converter<Object, Boolean>() {
            @Override
            public Boolean convert(Object obj) {
                return obj instanceof String || obj == null;
            }
        }, new Callable<String>() {
            private static short[] encryptedChars = {};

            @Override
            public String call() {
                String toke = decodeString(0,5,26084);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(decodeString(5,8,23570), appName);
                hashMap.put(decodeString(8,13,28228), appKey);
                // A one-element array lets the anonymous listener hand the token back to this
                // method; starting with "" makes a missing callback yield an empty string rather
                // than null.
                final String[] result = new String[]{""};
                try {
                    APSecuritySdk mob = APSecuritySdk.getInstance(appContext);
                    final ConditionVariable conditionVariable = new ConditionVariable();
                    mob.initToken(0, hashMap, new APSecuritySdk.InitResultListener() {
                        @Override
                        public void onResult(APSecuritySdk.TokenResult tokenResult) {
                            // A null TokenResult still opens the condition below, so the waiting
                            // thread is released at once with the empty default.
                            if (tokenResult != null) {
                                result[0] = tokenResult.apdidToken;
                            }
                            conditionVariable.open();
                        }
                    });
                    // Waits at most 3000 ms for the asynchronous callback; the pool timeout in
                    // getOrLoad is also 3 seconds, so a slow callback can end in that timeout and
                    // a null result instead of "".
                    conditionVariable.block(3000);
                } catch (Throwable th) {
                    SdkLogger.logException(th);
                    // Failures, including one from getInstance, are reported by exception class
                    // name; the method then falls through and returns whatever result[0] holds.
                    StatCollector.logInfo(trackContext, toke, decodeString(13,23,24680), th.getClass().getName());
                }
                // Reports an empty token whether it came from an exception, a timeout of the wait
                // or an empty apdidToken.
                if (TextUtils.isEmpty(result[0])) {
                    StatCollector.logInfo(trackContext, toke, decodeString(23,35,24776), decodeString(35,48,22625));
                }
                return result[0];
            }

            private static String decodeString(int i, int i1, int i2) {
                char[] result = new char[i1 - i];
                for (int loop = 0; loop < i1 - i; loop++) {
                    result[loop] = (char) (encryptedChars[i + loop] ^ i2);
                }
                return new String(result);
            }
        },true ,3, TimeUnit.SECONDS, trackContext, true);
    }

    /**
     * When SdkConfig is disabled this returns "" without touching the cache; otherwise it caches
     * IdentityCache's id for one day, loading on the pool with a 200 ms timeout.
     */
    public static String getSdkInfo(TrackContext trackContext, Context context) {
        if (!SdkConfig.getInstance().isEnabled()) {
            return "";
        }
        final Context appContext = TimedCache.getAppContext(context);
        return TimedCache.getOrLoad(TimedCache.KEY_SDK_INFO,1, TimeUnit.DAYS, new TimedCache.Converter<Object, Boolean>() {
            @Override
            public Boolean convert(Object obj) {
                return obj instanceof String || obj == null;
            }
        }, new Callable<String>() {
            @Override
            public String call() {
                String deviceId = IdentityCache.getDeviceId(appContext);
                return deviceId;
            }
        },true  ,200, TimeUnit.MILLISECONDS, trackContext, true);
    }

    /**
     * Caches the legacy device id for one day, loading on the pool with a 3-second timeout; this
     * load is never skipped.
     */
    public static String getDeviceId(TrackContext trackContext, Context context) {
        final Context appContext = TimedCache.getAppContext(context);
        return TimedCache.getOrLoad(TimedCache.KEY_DEVICE_ID,1, TimeUnit.DAYS, new TimedCache.Converter<Object, Boolean>() {
            @Override
            public Boolean convert(Object obj) {
                return obj instanceof String || obj == null;
            }
        }, new Callable<String>() {
            private static short[] encryptedChars = {};

            @Override
            public String call() {

                try {
                    return DeviceIdHelper.getLegacyDeviceId(appContext);
                } catch (Throwable th) {
                    StatCollector.logInfo(trackContext, decodeString(0,5,24945), decodeString(5,15,22913), th.getClass().getName());
                    // The "" returned on failure is stored like any other result, so the error is
                    // served from the cache for the whole day rather than retried.
                    return "";
                }

            }

            private static String decodeString(int i, int i1, int i2) {
                char[] result = new char[i1 - i];
                for (int loop = 0; loop < i1 - i; loop++) {
                    result[loop] = (char) (encryptedChars[i + loop] ^ i2);
                }
                return new String(result);
            }
        }, true,3, TimeUnit.SECONDS, trackContext, false);
    }

    /**
     * Caches the current WifiInfo for 10 seconds, loaded on the calling thread; a null from
     * getConnectionInfo is cached as well.
     */
    public static WifiInfo getWifiInfo(TrackContext trackContext, Context context) {
        final Context appContext = TimedCache.getAppContext(context);
        return TimedCache.getOrLoad(TimedCache.KEY_WIFI_INFO,10, TimeUnit.SECONDS, new TimedCache.Converter<Object, Boolean>() {
            @Override
            public Boolean convert(Object obj) {
                return obj instanceof WifiInfo || obj == null;
            }
        }, new Callable<WifiInfo>() {
            private static short[] encryptedChars = {};

            @Override
            public WifiInfo call() {
                WifiInfo wifiInfo = ((WifiManager) appContext.getApplicationContext().getSystemService(decodeString(0,4,23746))).getConnectionInfo();
                return wifiInfo;
            }

            private static String decodeString(int i, int i1, int i2) {
                char[] result = new char[i1 - i];
                for (int loop = 0; loop < i1 - i; loop++) {
                    result[loop] = (char) (encryptedChars[i + loop] ^ i2);
                }
                return new String(result);
            }
        }, false,10, TimeUnit.SECONDS, trackContext, false);
    }
}
