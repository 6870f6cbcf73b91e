/*
 * Opens the HTTP connection of one com.sdk request over the mobile network (NetworkConnection;
 * none when no mobile network comes): POST of the form-encoded parameters (GET puts them in the
 * query) with the request's headers. When the system property party.server is set, the scheme and
 * host[:port] of the URL are replaced by it.
 */
package com.sdk.network;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ConnectionOpener {
    public enum HttpMethod {
        DEFAULT("POST"), POST("POST"), GET("GET");
        public final String value;

        HttpMethod(String value) {
            this.value = value;
        }
    }

    private final Context context;
    private final RequestParams<?> params;

    public ConnectionOpener(Context context, RequestParams<?> params) {
        this.context = context;
        this.params = params;
    }

    RequestParams<?> params() {
        return params;
    }

    private boolean isGet() {
        return HttpMethod.GET.value.equals(params.sessionId);
    }

    /** The URL to open: base URL, plus the query for a GET. */
    public String getUrl() {
        String url = params.baseUrl;
        if (isGet()) {
            try {
                String query = params.buildQuery(params.params);
                if (query != null && !query.isEmpty()) {
                    url += (url.contains("?") ? "&" : "?") + query;
                }
            } catch (Exception e) {
                // the URL stays without query
            }
        }
        return route(url);
    }

    public HttpURLConnection openConnection(String url, boolean followRedirects) throws Exception {
        HttpURLConnection conn = new NetworkConnection(context, new URL(url)).awaitConnection();
        if (conn == null) {
            return null;
        }
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setInstanceFollowRedirects(followRedirects);
        if (params.headers != null) {
            for (Map.Entry<String, Object> h : params.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
            }
        }
        if (!isGet()) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = params.buildQuery(params.params);
            OutputStream out = conn.getOutputStream();
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();
        }
        return conn;
    }

    static String route(String url) {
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
