/*
 * Provides the common entry point for requests. It checks connectivity, turns parameters into
 * either a URL suffix or an encoded body, and passes the result to the subclass's doSend. init
 * must run first, because it stores the context in a static field that checkNetwork and the
 * subclass rely on, then calls prefetch. postJson skips parameter encoding and always sends
 * request type 1 with the JSON text as its body and DNS enabled.
 */
package com.netease.mcount.net;

import android.content.Context;

import com.netease.mcount.util.McountUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseRequester {
    /**
     * Read only by decode below, by index range; existing entries must keep their positions.
     */
    private static short[] encodedStrings = {8416, 8416, 8344, 8335, 8345, 8346, 8388, 8329, 8325, 8324, 8350, 8335, 8324, 8350,
            8394, 8400, 8394, 8335, 8344, 8344, 8325, 8344, 8394, 8391, 8394, 8394, 8356, 8357, 8373, 8356, 8367, 8382,
            8381, 8357, 8376, 8353, 8373, 8367, 8376, 8376, 8357, 8376, 1527, 1526, 1508, 1423, 1434, 6033, 7400, 2527,
            2522, 2511, 2522, 2459, 2522, 2517, 2527, 2459, 2506, 2510, 2526, 2505, 2498, 2459, 2504, 2511, 2505, 2514,
            2517, 2524, 2459, 2522, 2505, 2526, 2459, 2526, 2499, 2520, 2519, 2510, 2504, 2514, 2509, 2526, 2459, 2514,
            2517, 2459, 2556, 2558, 2543, 2459, 2518, 2526, 2511, 2515, 2516, 2527, 2427, 2354, 2344, 2427, 2357, 2356,
            2351, 2427, 2362, 2427, 2349, 2362, 2359, 2354, 2367, 2427, 2345, 2366, 2346, 2350, 2366, 2344, 2351, 2427,
            2358, 2366, 2351, 2355, 2356, 2367, 1017, 1016, 1002, 897, 916};
    /**
     * A single worker thread, so background tasks such as prefetch run one at a time in submission
     * order.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Static and shared by every requester, so the most recent init with a non-null context wins;
     * it stays null until then.
     */
    protected static Context appContext;

    // Strings are kept XOR-encoded and restored on use
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int offset = 0; offset < end - start; offset++) {
            chars[offset] = (char) (encodedStrings[start + offset] ^ key);
        }
        return new String(chars);
    }

    /**
     * Fails fast with code 11 and an empty message before any encoding or connection work.
     */
    private void checkNetwork() throws NetworkClient.RequestException {
        if (!NetUtils.isNetworkAvailable(appContext)) {
            // 当前无网络，直接返回异常
            McountUtils.logWarning(decode(0, 42, 8426));
            throw new NetworkClient.RequestException(11, "");
        }
    }

    /**
     * Prefers the application context so that a short-lived context is not held by the static
     * field, and falls back to the given one if that is null. A null context leaves the previous
     * value unchanged, and prefetch runs in either case.
     */
    public final void init(Context context, final String serverUrl) {
        if (context != null) {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
        }
        prefetch(serverUrl);
    }

    protected abstract void prefetch(String serverUrl);

    private byte[] encodeParams(ArrayList<HttpParam> params, String encoding) throws UnsupportedEncodingException {
        // Encodes the output of buildQuery with the given charset; an unsupported charset surfaces
        // as code 1 in sendRequest.
        return NetUtils.buildQuery(params, encoding).getBytes(encoding);
    }

    public NetworkClient.Response sendRequest(int requestType, String url, HashMap<String, String> headers,
                                 ArrayList<HttpParam> params, int timeout, int soTimeout,
                                 HttpRequest.HostVerifierConfig hostVerifierConfig, boolean enableDns) throws NetworkClient.RequestException {
        checkNetwork();

        byte[] body = null;

        // Type 1 places the encoded parameters in the body, and type 0 appends them to the URL.
        // Any other type fails with code 5, whose message starts with the type number.
        switch (requestType) {
            case 1:
                if (params != null && params.size() > 0) {
                    try {
                        body = encodeParams(params, decode(42, 47, 1442));
                    } catch (UnsupportedEncodingException e) {
                        throw new NetworkClient.RequestException(1, e.getMessage());
                    }
                }
                break;
            case 0:
                if (params != null && params.size() > 0) {
                    // A URL that already contains the one-character marker checked here is
                    // rejected with code 4, so parameters must be given either in the URL or in
                    // params, not both; otherwise the other marker and buildQuery's output are
                    // appended.
                    if (url.contains(decode(47, 48, 6062))) {
                        throw new NetworkClient.RequestException(4, decode(49, 98, 2491));
                    }
                    url += (decode(48, 49, 7383) + NetUtils.buildQuery(params));
                }
                break;
            default:
                throw new NetworkClient.RequestException(5, requestType + decode(98, 128, 2395));
        }

        // body stays null for type 0 and for empty or null params.
        return doSend(requestType, url, headers, body, timeout, soTimeout, hostVerifierConfig, enableDns);
    }

    protected abstract NetworkClient.Response doSend(int requestType, String url, HashMap<String, String> headers,
                                       byte[] body, int timeout, int soTimeout,
                                       HttpRequest.HostVerifierConfig hostVerifierConfig, boolean enableDns) throws NetworkClient.RequestException;

    /**
     * Unlike sendRequest it passes no host verifier config and enables DNS, so HttpRequester may
     * route it to a cached address; a null jsonObject sends no body.
     */
    public NetworkClient.Response postJson(String url, HashMap<String, String> headers, JSONObject jsonObject, int timeout, int soTimeout) throws NetworkClient.RequestException {
        checkNetwork();

        byte[] body = null;

        if (jsonObject != null) {
            try {
                // Copying through ByteArrayInputStream and readAll gives the same bytes as the
                // encoded string; an IOException from the copy maps to code 4.
                ByteArrayInputStream is = new ByteArrayInputStream(jsonObject.toString().getBytes(decode(128, 133, 940)));
                body = NetUtils.readAll(is);
            } catch (UnsupportedEncodingException e) {
                throw new NetworkClient.RequestException(1, e.getMessage());
            } catch (IOException e) {
                throw new NetworkClient.RequestException(4, e.getMessage());
            }
        }

        return doSend(1, url, headers, body, timeout, soTimeout, null, true);
    }

    public abstract boolean isResolved(String serverUrl);
}
