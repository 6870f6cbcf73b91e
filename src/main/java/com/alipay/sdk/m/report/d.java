/*
 * The gateway URL that a host sets to send the security center's calls elsewhere than the URL
 * of ModeHolder's mode; a() answers it, or null when none was set.
 */
package com.alipay.sdk.m.report;

public final class d {
    /** The gateway a host set, or null. */
    public static String gateway = null;

    public static String a() {
        return gateway;
    }
}
