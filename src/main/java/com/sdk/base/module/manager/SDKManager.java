/*
 * Base of the com.sdk carrier managers. init keeps the app context and sets the app's API key and
 * the server's public key; the statics answer the SDK's settings; toFailed reports a call that
 * could not start.
 */
package com.sdk.base.module.manager;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.config.BaseConfig;
import com.sdk.constants.AppConstants;
import com.sdk.util2.RandomGenerator;

public class SDKManager {
    private static Context context;
    // whether answers may be served from the cache
    private static boolean useCache = true;
    private static String testHost;
    private static String statisticalTestHost;

    public static void init(Context ctx, String apiKey, String publicKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        BaseConfig.apk = apiKey;
        AppConstants.publicKey = publicKey;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean useCache() {
        return useCache;
    }

    public static String getTestHost() {
        return testHost;
    }

    public static String getStatisticalTestHost() {
        return statisticalTestHost;
    }

    protected static <T> void toFailed(CallBack<T> callBack, int code, String msg) {
        if (callBack != null) {
            callBack.onFailed(1, code, msg, RandomGenerator.generateRandomString(20));
        }
    }
}
