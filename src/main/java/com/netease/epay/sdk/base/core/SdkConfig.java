/*
 * Settings of the wallet SDK: the wallet server's address, whether logs are printed, the colour of
 * buttons and the cache folder the host app may give.
 */
package com.netease.epay.sdk.base.core;

public class SdkConfig {
    // the wallet server; the setting party.server, when set, replaces its scheme and host
    private static String url = "https://epay.wallet.invalid/api/";
    public static boolean isLogEnable = false;
    // button colour the host app may set; null keeps the theme's
    public static String BTN_COLOR;
    // disk cache folder the host app may give; null uses the app's cache folder
    public static String customerCachePath;

    public static String getUrl() {
        return url;
    }
}
