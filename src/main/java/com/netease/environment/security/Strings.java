/*
 * Text checks of the text-review SDK, and the routing of its requests: when the system property
 * party.server is set, route replaces a URL's scheme and host[:port] by it (path and query stay).
 */
package com.netease.environment.security;

public class Strings {
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isValidUrl(String url) {
        return isValid(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String route(String url) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
