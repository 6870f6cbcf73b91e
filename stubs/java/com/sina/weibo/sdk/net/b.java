/*
 * Stand-in for the Weibo SDK's HTTP client (not served): a(request) sends it (POST with the
 * form parameters when there are any, else GET) and f() of the answer gives its body. When the
 * system property party.server is set, the request goes to that server (scheme and host
 * replaced, path and query kept).
 */
package com.sina.weibo.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class b {
    /** An answer: its HTTP status and body. */
    public static final class Response {
        public final int status;
        private final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public String f() {
            return body;
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public Response a(e request) throws IOException {
        String url = request.url;
        if (!request.query.isEmpty()) url += (url.contains("?") ? "&" : "?") + encode(request.query);
        String server = System.getProperty("party.server");
        if (server != null && !server.isEmpty()) {
            URI u = URI.create(url);
            url = server.replaceAll("/+$", "") + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (!request.form.isEmpty()) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(encode(request.form).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = stream.read(buf)) != -1; ) body.write(buf, 0, n);
                }
            }
            if (status >= 400) throw new IOException("HTTP " + status + ": " + body.toString("UTF-8"));
            return new Response(status, body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
