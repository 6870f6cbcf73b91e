/*
 * Settings of the wallet SDK: the wallet server's address, whether logs are printed, the colour of
 * buttons and the cache folder the host app may give.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.BuildConfig;

public class SdkConfig {
    // the wallet server, the SDK's own address; the setting party.server, when set, replaces its
    // scheme and host
    private static String url = BuildConfig.urlPrefix;
    public static boolean isLogEnable = false;
    // button colours (disabled, enabled, normal) for systems before API 21
    public static int[] BTN_COLOR = {0xFFB9C8E0, 0xFF2E7DF6, 0xFF2E7DF6};
    // disk cache folder the host app may give; null uses the app's cache folder
    public static String customerCachePath;

    public static String getUrl() {
        return url;
    }
}
