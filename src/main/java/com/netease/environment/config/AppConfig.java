/*
 * Settings of the text-review SDK: what initSDK was given (context, game id as app key, secret,
 * host), what the server's answer sets (app id, switches, endpoint), and the fixed rules of the
 * text conversions and report.
 */
package com.netease.environment.config;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppConfig {
    private static Context context;
    private static String appKey = "";
    private static String secretKey = "";
    private static String host = "";
    private static String appId = "";
    private static String cachedAndroidId;
    private static String endpoint = "";
    private static boolean trackingEnabled = true;
    private static boolean logEnabled = true;
    private static boolean collectEnabled = true;
    private static boolean debugMode = false;
    private static boolean silent = false;

    public static void init(Context ctx, String gameId, String secret, String serverHost) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appKey = gameId == null ? "" : gameId;
        secretKey = secret == null ? "" : secret;
        host = serverHost == null ? "" : serverHost;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** Key of the stored config file: the secret given to initSDK. */
    public static String getKey() {
        return secretKey;
    }

    /** Key of a downloaded config: the same secret. */
    public static String getConfigKey() {
        return secretKey;
    }

    public static String getToken() {
        return appId;
    }

    public static String getDeviceId() {
        return cachedAndroidId;
    }

    public static String getAppVersion() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Preference name of the URL of the config in use. */
    public static String getBaseUrl() {
        return "config_url";
    }

    public static String getConfigUrlKey() {
        return getBaseUrl();
    }

    /** Host and game of the config query URL. */
    public static String getLeadingPart() {
        return host;
    }

    public static String getTrailingPart() {
        return appKey;
    }

    public static boolean useFirstSuffix() {
        return !debugMode;
    }

    public static String getReplacement() {
        return "*";
    }

    public static boolean isNormalizeEnabled() {
        return true;
    }

    public static boolean isMapCharsEnabled() {
        return true;
    }

    public static boolean isHalfWidthEnabled() {
        return true;
    }

    public static boolean isReportEnabled() {
        return trackingEnabled && collectEnabled && !silent;
    }

    public static String getCachedAndroidId() {
        return cachedAndroidId;
    }

    public static void setCachedAndroidId(String id) {
        cachedAndroidId = id;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setTrackingEnabled(boolean on) {
        trackingEnabled = on;
    }

    public static void setLogEnabled(boolean on) {
        logEnabled = on;
    }

    public static void setCollectEnabled(boolean on) {
        collectEnabled = on;
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void setSilent(boolean on) {
        silent = on;
    }

    public static void setEndpoint(String url) {
        endpoint = url;
    }

    public static String getEndpoint() {
        return endpoint;
    }
}
