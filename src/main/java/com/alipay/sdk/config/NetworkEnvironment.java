/*
 * Which gateway environment the pay side runs against. The device-config string marks every
 * environment but the sandbox in its device id prefix, and ApiRequest sends the entries in force
 * with each request.
 */
package com.alipay.sdk.config;

import java.util.HashMap;
import java.util.Map;

public final class NetworkEnvironment {
    /** The live environment, the default. */
    public static final String ONLINE = "online";
    /** The test environment. */
    public static final String SANDBOX = "sandbox";

    // The environment in force.
    private static volatile String mode = ONLINE;

    /** The environment entries that go with each request (the mode in force). */
    public static final Map<String, String> activeEntries = new HashMap<String, String>();

    static {
        activeEntries.put("env", mode);
    }

    public static String getMode() {
        return mode;
    }

    public static boolean isSandbox() {
        return SANDBOX.equals(mode);
    }
}
