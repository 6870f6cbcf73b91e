/*
 * Tag and switch of the com.sdk managers' log lines.
 */
package com.sdk.core;

public class LogConfig {
    public static String tag = "SDKManager";
    public static Boolean debug = false;
}
