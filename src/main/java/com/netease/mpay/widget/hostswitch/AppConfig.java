/*
 * The host switching's settings, set by PageCacheManager.configure: the address the list of
 * alternate hosts is fetched from, the default channel, and the server host the page requests
 * are sent through. All stay null until configure sets them.
 */
package com.netease.mpay.widget.hostswitch;

public class AppConfig {
    public static String baseUrl;
    public static String appId;
    public static String serverHost;

    private AppConfig() {
    }
}
