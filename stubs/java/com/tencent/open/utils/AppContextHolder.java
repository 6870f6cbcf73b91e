/*
 * Stand-in for the QQ open SDK's holder of the app context and app id (not served): the SDK's
 * sign-in sets them; until then both are null.
 */
package com.tencent.open.utils;

import android.content.Context;

public class AppContextHolder {
    private static Context context;
    private static String appId;

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static void set(Context appContext, String qqAppId) {
        context = appContext == null ? null : appContext.getApplicationContext();
        appId = qqAppId;
    }
}
