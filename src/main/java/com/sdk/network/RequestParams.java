/*
 * Carries what one request needs: the base URL, sorted query parameters, headers, files, a retry
 * count, a session id and the ApiListener that receives the result. buildQuery turns a parameter
 * map into a URL-encoded query string in key order, and the other methods are plain getters.
 */
package com.sdk.network;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.sdk.callback.ApiListener;
import com.sdk.report.SdkConfig;
import com.sdk.util.Logger;

/**
 * base url and all the params which should be added to actual request
 * T for generic
 */
public class RequestParams<T> implements Serializable {

    private static short[] encoded = {886, 887, 869, 782, 795, 7520, 6837, 5629, 5601, 5601, 5605, -24990, 31191, 18007,
            28901, 17519, -32628, 9316, 9320, 9322, 9257, 9332, 9315, 9324, 9257, 9318, 9257, 9314};
    public String sessionId = ConnectionOpener.HttpMethod.DEFAULT.toString();
    public static String logTag = decode(17, 28, 9223);
    public ApiListener<T> callback;
    public static final Boolean debugFlag = SdkConfig.isDebug;
    public int retryCount = 0;
    public String baseUrl;
    /**
     * A TreeMap, so buildQuery emits the parameters in ascending key order.
     */
    public TreeMap<String, Object> params;
    public HashMap<String, Object> headers;
    public ArrayList<File> files;

    // decodes the given range of the encoded table with the key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public ApiListener<T> getCallback() {
        return callback;
    }

    /**
     * Uses its argument, not the params field. It returns null for a null map and an empty string
     * when no entry qualifies.
     */
    public String buildQuery(TreeMap<String, Object> params) throws Exception {
        StringBuilder builder = null;
        try {
            if (params != null) {
                builder = new StringBuilder();

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Entries with a null value, or with a key that Logger.isValid rejects, are
                    // left out.
                    if (value != null && Logger.isValid(key)) {
                        // The value is URL-encoded with the charset named in the table, while the
                        // key is appended as it is.
                        String newValue = URLEncoder.encode(value.toString(), decode(0, 5, 803));
                        String configText = SdkConfig.configText;
                        builder.append(key).append(decode(5, 6, 7517)).append(newValue).append(decode(6, 7, 6803));
                    }
                }
                // drop the trailing separator
                if (builder.length() > 0) {
                    // Each entry ends with a one-character separator, so removing the last
                    // character drops only the separator after the final entry.
                    builder.deleteCharAt(builder.length() - 1);
                }

            }
        } catch (Exception e) {
            Logger.logError(logTag, e.getMessage(), debugFlag);
            // Any failure, including an unsupported charset, is logged and replaced by a new
            // Exception with a fixed message, and the original is not attached as its cause.
            throw new Exception(decode(7, 17, 5525));
        }
        return builder != null ? builder.toString() : null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getBaseUrl() {
        return baseUrl;
    }


}
