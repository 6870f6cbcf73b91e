/*
 * Reads the parts of a channel key "<channel>_<cdn index>_<host>" (see TaskHandle): the channel,
 * the CDN index and the first label of the host. A missing part reads as "".
 */
package com.netease.download.util;

public class Util {
    // The part at index of a channel key, or "".
    private static String part(String key, int index) {
        if (key == null) {
            return "";
        }
        String[] parts = key.split("_", 3);
        return index < parts.length ? parts[index] : "";
    }

    public static String parseChannel(String key) {
        return part(key, 0);
    }

    public static String getCdnIndex(String key) {
        return part(key, 1);
    }

    public static String getDomainFirstPart(String key) {
        String host = part(key, 2);
        int dot = host.indexOf('.');
        return dot < 0 ? host : host.substring(0, dot);
    }
}
