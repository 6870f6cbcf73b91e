/*
 * Facts about this client of the China Telecom SDK.
 */
package cn.com.chinatelecom.account.api;

public class ClientUtils {
    // version written into every log entry
    private static final String SDK_VERSION = "3.8.1";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
