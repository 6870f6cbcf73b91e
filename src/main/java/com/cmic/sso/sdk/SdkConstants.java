/*
 * Names shared across the China Mobile SDK.
 */
package com.cmic.sso.sdk;

public class SdkConstants {
    /** Version sent with every request. */
    public static final String SDK_VERSION = "quick_login_android_5.9.6";

    public static class Keys {
        /** ConfigStore name of the AES key that encrypts a request body. */
        public static final String CONFIG_KEY = "aesKey";
    }
}
