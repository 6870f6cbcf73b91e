/*
 * Plain HTTP GET of the UniSDK layer. wget and wgetIncludeNewLine fetch on a background thread
 * and hand the body to a WgetDoneCallback ("" on failure); doGetOnce fetches on the calling
 * thread. Each URL goes through redirect, which points it at the stand-in server when the setting
 * party.server is given; HTTPQueue sends through it too.
 */
package com.netease.ntunisdk.base.utils;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.core.network.FetchUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    private static final String TAG = "UniSDK NetUtil";
    private static final int TIMEOUT = 15000;

    /** The URL pointed at party.server when that setting is given (see FetchUrl.redirect). */
    public static String redirect(String url) {
        return FetchUrl.redirect(url);
    }

    /** Fetches url in the background; the body's lines are joined without line breaks. */
    public static void wget(String url, WgetDoneCallback callback) {
        fetchAsync(url, callback, false);
    }

    /** Fetches url in the background; the body is handed on with its line breaks. */
    public static void wgetIncludeNewLine(String url, WgetDoneCallback callback) {
        fetchAsync(url, callback, true);
    }

    /** Fetches url on this thread; "" on failure. */
    public static String doGetOnce(String url) {
        return get(url, true);
    }

    private static void fetchAsync(final String url, final WgetDoneCallback callback, final boolean newLines) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = get(url, newLines);
                if (callback != null) {
                    callback.ProcessResult(body);
                }
            }
        }, "UniSDK-wget").start();
    }

    private static String get(String url, boolean newLines) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(redirect(url)).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            if (con.getResponseCode() / 100 != 2) {
                UniSdkUtils.d(TAG, "wget " + url + " status " + con.getResponseCode());
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (newLines && !first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "wget " + url + " failed: " + e.getMessage());
            return "";
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
