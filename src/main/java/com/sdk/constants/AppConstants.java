/*
 * Keys of the com.sdk carrier SDK: the server's public key (set by SDKManager.init) that
 * decrypts an answer's key when keyMode is 0, and the key a request must carry.
 */
package com.sdk.constants;

public class AppConstants {
    public static int keyMode = 0;
    public static String publicKey = "";
    public static String defaultKey = "default";
}
