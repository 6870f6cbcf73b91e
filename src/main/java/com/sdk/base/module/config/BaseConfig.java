/*
 * Settings of the com.sdk carrier SDK: the app's API key (set by SDKManager.init) and the SDK's
 * name, version and channel mark.
 */
package com.sdk.base.module.config;

public class BaseConfig {
    public static String apk = "";
    public static String n = "unicom-sdk";
    public static int c = 1;
    public static String v = "1.0";
    public static String cm = "";
}
