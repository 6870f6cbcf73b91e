/*
 * Stand-in for the QQ open SDK's HTTP helpers (not served): form-encode a Bundle, send it
 * (openUrl2) and hand back the body, and give an Apache HttpClient. When the system property
 * party.server is set, every request goes to that server instead (scheme, host and port
 * replaced, path and query kept).
 */
package com.tencent.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class HttpUtils {
    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    /** "k1=v1&k2=v2" of the Bundle's string values, URL-encoded. */
    public static String encodeUrl(Bundle bundle) {
        if (bundle == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String)) continue;
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode((String) value, "UTF-8"));
            } catch (IOException e) {
                // UTF-8 is always there
            }
        }
        return sb.toString();
    }

    // The URL pointed at the party.server setting when it is set.
    static String target(String url) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty()) return url;
        URI u = URI.create(url);
        return server.replaceAll("/+$", "") + (u.getRawPath() == null ? "" : u.getRawPath())
                + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
    }

    public static BundleBuilder.HttpResult openUrl2(Context context, String url, String method, Bundle params)
            throws IOException, NetworkUnavailableException, HttpStatusException {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) throw new NetworkUnavailableException("network unavailable");
        }
        String query = encodeUrl(params);
        boolean get = "GET".equalsIgnoreCase(method);
        String address = target(get && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url);
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        long sent = 0;
        try {
            if (!get) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                sent = body.length;
            }
            int status = conn.getResponseCode();
            if (status != 200) throw new HttpStatusException("http status code error:" + status);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                return new BundleBuilder.HttpResult(out.toString("UTF-8"), sent, out.size());
            }
        } finally {
            conn.disconnect();
        }
    }

    /** -8 for a read timeout, -7 for a connect timeout, -2 for any other I/O failure. */
    public static int getErrorCodeFromException(IOException e) {
        if (e instanceof SocketTimeoutException) return -8;
        if (e instanceof org.apache.http.conn.ConnectTimeoutException) return -7;
        return -2;
    }

    /** An HttpClient whose requests go to party.server when that is set. */
    public static HttpClient getHttpClient(Context context, String appId, String url) {
        final CloseableHttpClient inner = HttpClients.createDefault();
        return new CloseableHttpClient() {
            @Override
            protected CloseableHttpResponse doExecute(HttpHost host, HttpRequest request, HttpContext ctx)
                    throws IOException, ClientProtocolException {
                String server = System.getProperty("party.server");
                HttpHost to = server == null || server.isEmpty() ? host : HttpHost.create(server);
                return inner.execute(to, request, ctx);
            }

            @Override
            public void close() throws IOException {
                inner.close();
            }

            @Override
            @SuppressWarnings("deprecation")
            public HttpParams getParams() {
                return inner.getParams();
            }

            @Override
            @SuppressWarnings("deprecation")
            public ClientConnectionManager getConnectionManager() {
                return inner.getConnectionManager();
            }
        };
    }
}
