/*
 * One analytics request ready to send: method (0 GET with the parameters in the query, 1 POST with
 * them as the form body), URL, headers, timeouts and the address check of a request made to an IP.
 * When the system property party.server is set, the URL's scheme and host[:port] are replaced by
 * it.
 */
package com.netease.mcount.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpRequest {
    /** The name the server must have when the request goes to one of its IPs. */
    public static class HostVerifierConfig {
        public final String ip;
        public final String host;
        public final boolean isIp;

        public HostVerifierConfig(String ip, String host, boolean isIp) {
            this.ip = ip;
            this.host = host;
            this.isIp = isIp;
        }
    }

    public final int method;
    public final String url;
    public final HashMap<String, String> headers;
    public final byte[] body;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public HostVerifierConfig hostVerifierConfig;
    public boolean async = true;

    public HttpRequest(int method, String url, HashMap<String, String> headers, List<? extends HttpParam> params) {
        String target = route(url);
        byte[] data = null;
        if (params != null && !params.isEmpty()) {
            String query = NetUtils.buildQuery(new ArrayList<HttpParam>(params));
            if (method == 0) {
                target += (target.contains("?") ? "&" : "?") + query;
            } else {
                data = query.getBytes();
            }
        }
        this.method = method;
        this.url = target;
        this.headers = headers;
        this.body = data;
    }

    public HttpRequest setConnectTimeout(int ms) {
        connectTimeout = ms;
        return this;
    }

    public HttpRequest setReadTimeout(int ms) {
        readTimeout = ms;
        return this;
    }

    public HttpRequest setHostVerifierConfig(HostVerifierConfig config) {
        hostVerifierConfig = config;
        return this;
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
