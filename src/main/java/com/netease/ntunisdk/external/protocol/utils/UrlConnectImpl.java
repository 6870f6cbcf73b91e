/*
 * The HTTP layer of the user-agreement part: a GET with the given headers. When the system
 * property party.server is set (the stand-in server), it replaces each URL's scheme and host and
 * keeps the path and query. A 304 or any failure gives an empty body.
 */
package com.netease.ntunisdk.external.protocol.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlConnectImpl {
    private static final String TAG = "UrlConnectImpl";

    public static Response fetch(String url, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int status = conn.getResponseCode();
            Map<String, String> answerHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    answerHeaders.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            String body = "";
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                body = out.toString("UTF-8");
            }
            return new Response(status, body, answerHeaders);
        } catch (Exception e) {
            L.e(TAG, "fetch " + url + ": " + e);
            return new Response(-1, "", null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The URL pointed at party.server when that is set. */
    static String serverUrl(String url) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}
