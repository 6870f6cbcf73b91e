/*
 * Sends a request body over HttpURLConnection and returns the response text, or null when the URL
 * check fails or an error occurs before reading starts. post fixes the timeouts and hands off to
 * postWithTimeout. postWithTimeout sets the method and two headers from strings rebuilt by decode,
 * writes the body and then reads every response line. Errors are logged and reported, never
 * thrown.
 */
package com.netease.environment.download;

import com.netease.environment.config.StatsReporter;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.Strings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 发送 POST 请求并返回响应正文。
 */
public class HttpUtil {

    /**
     * Character data for decode; it must stay above logTag, because static initializers run in
     * text order and logTag calls decode while the class is being set up.
     */
    private static short[] strings = {668, 643, 671, 664, 5486, 5442, 5443, 5465, 5448, 5443, 5465, 5376, 5497, 5460, 5469,
            5448, 2677, 2660, 2660, 2680, 2685, 2679, 2677, 2656, 2685, 2683, 2682, 2619, 2668, 2617, 2659, 2659, 2659,
            2617, 2674, 2683, 2662, 2681, 2617, 2657, 2662, 2680, 2673, 2682, 2679, 2683, 2672, 2673, 2672, 8935, 8907,
            8906, 8906, 8897, 8903, 8912, 8909, 8907, 8906, 9211, 9204, 9207, 9195, 9213, 8915};

    private static String logTag = decode(64, 65, 8881);

    /**
     * Fixed timeouts of 15000 ms to connect and 30000 ms to read.
     */
    public static String post(String url, String data) {
        return postWithTimeout(url, data, 15000, 30000);
    }

    public static String postWithTimeout(String url, String data, int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        StringBuilder resultBuilder = null;

        // An invalid URL returns null without opening any connection.
        if (!Strings.isValidUrl(url)) {
            return null;
        }

        try {
            URL urlObj = new URL(Strings.route(url));
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod(decode(0, 4, 716));
            conn.setUseCaches(false);
            conn.setRequestProperty(decode(4, 16, 5421), decode(16, 49, 2580));
            conn.setRequestProperty(decode(49, 59, 8868), decode(59, 64, 9112));

            // A null or empty body skips the write entirely, so no output stream is opened.
            if (data != null && data.length() > 0) {
                byte[] payload = data.getBytes();
                // The length counts bytes in the platform default charset, not characters, so it
                // matches exactly what is written below.
                conn.setFixedLengthStreamingMode(payload.length);

                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                out.write(payload);
                out.flush();
                out.close();
            }

            // Has no further effect when getOutputStream has already connected.
            conn.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            resultBuilder = new StringBuilder();
            String line;
            // readLine drops line terminators, so a two-line reply "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                resultBuilder.append(line);
            }
            reader.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            DebugLog.logError(logTag, e.toString());
            StatsReporter.recordException(e);
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.logError(logTag, e.toString());
            StatsReporter.recordException(e);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(logTag, e.toString());
            StatsReporter.recordException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Null if the failure came before the builder was made; an IOException partway through
        // reading returns the lines read so far.
        return resultBuilder == null ? null : resultBuilder.toString();
    }

    /**
     * Rebuilds end minus start characters by XORing each stored short in that slice with key, so
     * decode(0, 4, ...) always yields four characters.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (strings[start + i] ^ key);
        }
        return new String(out);
    }
}
