/*
 * One JSON POST of the location channel to its server, with the channel's token in the
 * Authorization header; returns the body. The URL goes through FetchUrl.redirect, so the setting
 * party.server points it at the stand-in server.
 */
package com.netease.ntunisdk;

import com.netease.ntunisdk.core.network.FetchUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpReqUtil {

    public static String doHttpReq(String url, String token, String body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(FetchUrl.redirect(url)).openConnection();
        try {
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                con.setRequestProperty("Authorization", token);
            }
            OutputStream out = con.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (con.getResponseCode() / 100 != 2) {
                throw new IOException("location server answered " + con.getResponseCode());
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }
}
