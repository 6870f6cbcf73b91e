/*
 * Sends the push client's requests and reports to the push server as JSON POSTs. When the system
 * property party.server is set (the stand-in server), it replaces the scheme and host of each URL
 * and keeps the path. Reports go out on a background thread; post answers on the caller's.
 */
package com.netease.pushclient;

import android.content.Context;

import com.netease.push.utils.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UploadUtil {
    private static final String TAG = "NGPush_UploadUtil";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Reports a push event (arrival, click, ...) to the push server's report path. */
    public static void SendRequest(final JSONObject data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(PushManagerImpl.getServerAddr() + "/push/report", data);
            }
        });
    }

    /** The same report, for a caller that has a context at hand. */
    public static void SendRequest(JSONObject data, Context context) {
        SendRequest(data);
    }

    /** POSTs data and returns the answer as JSON, or null on failure. */
    public static JSONObject post(String url, JSONObject data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(data.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                PushLog.e(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            PushLog.e(TAG, "post " + url + ": " + e);
            return null;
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
