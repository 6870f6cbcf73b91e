/*
 * Types of the confirm SDK's HTTP layer: HttpResponse is one answer (status, body bytes, one
 * value per header), HttpException a failed exchange with its error code. route points a URL at
 * the stand-in server when the system property party.server is set (scheme and host[:port]
 * replaced, path and query kept).
 */
package com.netease.payconfirm.widget.net;

import java.util.HashMap;

public class NetworkException {
    public static class HttpResponse {
        public int statusCode;
        public byte[] body;
        public HashMap<String, String> headers;
    }

    public static class HttpException extends Exception {
        public final int code;

        public HttpException(int code, String message) {
            super(message);
            this.code = code;
        }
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
