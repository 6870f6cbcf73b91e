/*
 * Stateless static helpers for network code: a connectivity check through ConnectivityManager,
 * query-string building, reading a stream to bytes, taking the host from a URL, lower-casing, and
 * the encoding HostCache uses for its preference names.
 */
package com.netease.mcount.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.mcount.util.Base64Codec;
import com.netease.mcount.util.McountUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 网络相关
 */
public class NetUtils {
    private static short[] encodedStrings = {962, 974, 975, 975, 964, 962, 981, 968, 983, 968, 981, 984, 7173, 1039,
            1038, 1052, 1143, 1122, 9438, 9971, 9970, 9952, 9867, 9886, 8698, 5501};

    // 按异或还原 encodedStrings 中 [start, end) 段的字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 获取网络连接信息{@link NetworkInfo}
     */
    @Nullable
    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            // The service name is a decoded constant; a failed lookup or cast is passed to the
            // handler and gives null.
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(decodeString(0, 12, 929));
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            // Only a network that reports itself available is returned; otherwise null, which
            // isNetworkAvailable handles through its catch.
            if (info != null && info.isAvailable()) {
                return info;
            }
            return null;
        } catch (SecurityException | NullPointerException e) {
            McountUtils.handleException(e);
        } catch (Exception ex) {
            McountUtils.handleException(ex);
        }
        return null;
    }

    /**
     * Base64-encodes with flag 8, removes every occurrence of a decoded one-character string, then
     * URL-encodes with a decoded charset name. If that charset is unsupported, it falls back to
     * the one-argument encode, which uses the platform default. Null input returns null.
     */
    public static String encodeUrlParam(String content) {
        if (content == null) {
            return null;
        }
        try {
            return URLEncoder.encode(Base64Codec.encodeToString(content.getBytes(), 8).replace(decodeString(12, 13, 7183), ""), decodeString(13, 18, 1114));
        } catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(Base64Codec.encodeToString(content.getBytes(), 8).replace(decodeString(18, 19, 9428), ""));
        }
    }

    /**
     * Uses a decoded charset name and returns null instead of throwing when that charset is
     * unsupported.
     */
    static String buildQuery(ArrayList<HttpParam> params) {
        try {
            return buildQuery(params, decodeString(19, 24, 9894));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Each pair becomes an encoded name, a decoded joiner and an encoded value, with a decoded
     * separator only between pairs; an empty list gives an empty string.
     */
    static String buildQuery(ArrayList<HttpParam> params, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            HttpParam formParam = params.get(i);
            if (i != 0) {
                builder.append(decodeString(24, 25, 8668));
            }
            builder.append(URLEncoder.encode(formParam.getKey(), charset));
            builder.append(decodeString(25, 26, 5440));
            builder.append(URLEncoder.encode(formParam.getValue(), charset));
        }
        return builder.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 16 KB chunks until end of stream and never closes the stream, which stays with
        // the caller.
        byte[] buffer = new byte[1024 * 16];
        int bytesRead;
        while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        byteArrayOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns an empty string when the URL cannot be parsed.
     */
    public static String getHost(String url) {
        String host = "";
        try {
            URL tmpUrl = new URL(url);
            host = tmpUrl.getHost();
        } catch (MalformedURLException ex) {
            McountUtils.handleException(ex);
        } catch (Exception e) {
            McountUtils.handleException(e);
        }
        return host;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context ctx){
        try {
            final NetworkInfo info = getActiveNetwork(ctx);
            // A null from getActiveNetwork makes this call throw NullPointerException; the catch
            // turns that into the true result below.
            return info.isAvailable() && info.isConnected();
        } catch (NullPointerException ex) {
            McountUtils.handleException(ex);
        }
        // 如果获取不到网络信息，则默认为网络可用
        return true;
    }

    /**
     * Locale.ENGLISH keeps the result independent of the device locale; null and empty values come
     * back unchanged.
     */
    public static String toLowerCase(String value) {
        if (!TextUtils.isEmpty(value)) {
            value = value.toLowerCase(Locale.ENGLISH);
        }
        return value;
    }
}
