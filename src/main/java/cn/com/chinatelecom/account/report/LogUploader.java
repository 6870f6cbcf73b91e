/*
 * Sends the China Telecom SDK's serialized log entries to its log endpoint as one JSON array
 * (POST), on a worker thread; failures are only logged.
 */
package cn.com.chinatelecom.account.report;

import android.content.Context;
import android.util.Log;

import cn.com.chinatelecom.account.api.http.RequestConfig;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class LogUploader {
    private static final String LOG_URL = "https://log.ct-auth.example/api/log/v1/upload";

    public static void uploadAll(Context context, List entries) {
        final JSONArray array = new JSONArray();
        for (Object entry : entries) {
            array.put(String.valueOf(entry));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(array.toString());
            }
        }).start();
    }

    public static void upload(Context context, String entry) {
        uploadAll(context, Collections.singletonList(entry));
    }

    private static void post(String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(RequestConfig.route(LOG_URL)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
        } catch (Exception e) {
            Log.w("CtAuth", "log upload failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
