/*
 * Helpers of the Pharos probe.
 */
package com.netease.pharos.util;

import android.net.Uri;

import java.util.regex.Pattern;

public class Util {
    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})(\\.\\d{1,3}){3}$");

    /** Whether the URL's host is an IPv4 address or a bracketed IPv6 address. */
    public static boolean isIpAddrDomain(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            host = url;
        }
        return IPV4.matcher(host).matches() || host.contains(":");
    }
}
