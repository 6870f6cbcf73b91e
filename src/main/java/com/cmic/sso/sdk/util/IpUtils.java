/*
 * Both methods walk every network interface and can skip interfaces whose lowercased name contains
 * a decoded four-character string. They join the non-loopback addresses of one family with a
 * decoded one-character separator, strip the trailing separator, log the flag and result, and
 * return the joined string. Any exception discards partial results and returns an empty string.
 * The IPv6 variant also drops link-local and empty addresses.
 */
package com.cmic.sso.sdk.util;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * IP acquisition tool
 *
 */
public class IpUtils {


    public static String getIpv4Addresses(boolean filterInterfaces) {
        StringBuilder ip = new StringBuilder();
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                // With filterInterfaces false every interface is read; with true a matching name
                // is skipped, so the flag can only remove addresses, never add them.
                if (!filterInterfaces || !netI.getName().toLowerCase().contains(decode(0, 4, 593))) {
                    Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Only IPv4 addresses count, and loopback ones are excluded even on
                        // unfiltered interfaces.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                            ip.append(inetAddress.getHostAddress()).append(decode(4, 5, 2587));
                    }
                }
            }

            // Each address is followed by the separator, so two addresses give a, separator, b,
            // separator, and one trailing character is removed. The empty check avoids delete(-1,
            // 0) throwing when nothing was found.
            if (!TextUtils.isEmpty(ip)) {
                ip = ip.delete(ip.length() - 1, ip.length());
            }
            String tag = decode(5, 15, 5997);
            Logger.logDebug(tag, decode(15, 32, 6457) + filterInterfaces + decode(32, 41, 6887) + ip.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return ip.toString();
    }

    public static String getIpv6Addresses(boolean filterInterfaces) {
        StringBuilder ip = new StringBuilder();
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                // The name filter here decodes its own slice (41, 45), separate from the one the
                // IPv4 method uses.
                if (!filterInterfaces || !netI.getName().toLowerCase().contains(decode(41, 45, 3364))) {
                    Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                            // Link-local addresses are left out, so only addresses of wider scope
                            // are reported.
                            if (!inetAddress.isLinkLocalAddress()) {
                                String ipv6Addr = inetAddress.getHostAddress();
                                if (!TextUtils.isEmpty(ipv6Addr)) {
                                    ip.append(ipv6Addr).append(decode(45, 46, 7184));
                                }
                            }
                        }
                    }
                }
            }

            // The same one-character trailing removal as the IPv4 method; it relies on the
            // separator decoded at (45, 46) being one character long.
            if (!TextUtils.isEmpty(ip)) {
                ip = ip.delete(ip.length() - 1, ip.length());
            }
            String tag = decode(46, 56, 3530);
            Logger.logDebug(tag, decode(56, 73, 3363) + filterInterfaces + decode(73, 82, 1744) + ip.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return ip.toString();
    }

    /**
     * Produces end - start characters, each a table entry XORed with key; the slices must lie
     * inside ENCODED_STRINGS or this throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] ENCODED_STRINGS = new short[]{550, 573, 560, 575, 2615, 5944, 5888, 5902, 5924, 5949, 5944, 5913, 5892, 5889, 5918, 6486, 6487, 6485, 6464, 6516, 6486, 6491, 6480, 6485, 6492, 6525, 6488, 6477, 6488, 6512, 6473, 6425, 6855, 6830, 6839, 6833, 6867, 6855, 6798, 6807, -6659, 3411, 3400, 3397, 3402, 7228, 3487, 3495, 3497, 3459, 3482, 3487, 3518, 3491, 3494, 3513, 3404, 3405, 3407, 3418, 3438, 3404, 3393, 3402, 3407, 3398, 3431, 3394, 3415, 3394, 3434, 3411, 3331, 1776, 1689, 1664, 1670, 1766, 1776, 1721, 1696, -1590};
}
