/*
 * Process-wide settings of the data collection: this app's package, the upload address the server
 * gave, and the package prefix of debug builds, whose events are only printed.
 */
package com.netease.epay.sdk.datac;

public class SdkGlobals {
    public static String packageName;
    public static String uploadUrl;
    // debug builds of the SDK's own demo app print events instead of sending them
    public static String debugPackagePrefix = SdkGlobals.class.getName().replaceAll("\\.sdk\\..*$", "") + ".debug";
}
