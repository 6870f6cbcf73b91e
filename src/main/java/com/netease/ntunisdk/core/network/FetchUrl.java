/*
 * One call to fetch a UrlRequest with a shared UrlClient. redirect points a URL at this machine's
 * stand-in server when the system property party.server is set (e.g. http://127.0.0.1:34567): the
 * scheme and host are replaced, path and query kept. Every UniSDK sender goes through it.
 */
package com.netease.ntunisdk.core.network;

import java.net.URL;

public class FetchUrl {
    private static final UrlClient client = new UrlClient();

    public static UrlResponse fetchUrl(UrlRequest request) throws UrlException {
        return client.fetch(request);
    }

    /** The URL pointed at party.server when that setting is given, else url itself. */
    public static String redirect(String url) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        try {
            URL u = new URL(url);
            return server.replaceAll("/+$", "") + u.getFile() + (u.getRef() == null ? "" : "#" + u.getRef());
        } catch (Exception e) {
            return url;
        }
    }
}
