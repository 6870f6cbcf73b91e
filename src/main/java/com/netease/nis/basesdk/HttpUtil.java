/*
 * The QuickLogin SDK's HTTP layer: sends a GET or a form POST on a background thread and hands
 * the body (HTTP 200) or the status and error text to a ResponseCallBack. When the system
 * property party.server is set, the scheme and host[:port] of every URL are replaced by it; the
 * path and query stay.
 */
package com.netease.nis.basesdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {
    // one worker for all requests of the SDK
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 5000;

    public interface ResponseCallBack {
        void onSuccess(String body);

        void onError(int httpCode, String errorMsg);
    }

    /** Sends a GET whose answer is expected as JSON. */
    public static void doGetRequestByJson(final String url, final ResponseCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(url, null, callBack);
            }
        });
    }

    /** Sends a form-encoded POST. */
    public static void doPostRequest(final String url, final String form, final ResponseCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(url, form, callBack);
            }
        });
    }

    /** Points the URL at party.server when that setting is given. */
    public static String rewrite(String url) {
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

    private static void request(String url, String form, ResponseCallBack callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = read(in);
            if (code == HttpURLConnection.HTTP_OK) {
                callBack.onSuccess(body);
            } else {
                callBack.onError(code, body);
            }
        } catch (Exception e) {
            callBack.onError(0, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
