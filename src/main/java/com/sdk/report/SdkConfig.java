/*
 * Switches and hosts of the com.sdk carrier SDK: debug logging, test mode, and the API and
 * statistics hosts.
 */
package com.sdk.report;

public class SdkConfig {
    public static boolean debug = false;
    public static Boolean isDebug = false;
    public static Boolean readerDebug = false;
    public static Boolean taskDebug = false;
    public static boolean testMode = false;
    /** Extra text of the request query; none by default. */
    public static String configText = "";

    public enum Hosts {
        api("https://opencloud.cu-auth.example"),
        statistics("https://statistic.cu-auth.example");

        private final String url;

        Hosts(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
