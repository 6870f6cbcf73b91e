/*
 * Holds one shared WebResourceHandler chosen by the Android version: NetworkResourceInterceptor
 * (HttpURLConnection) on Gingerbread (API 9) and later, ApacheTransport before it. getInstance
 * creates the provider lazily; execute, request, download and send run calls through its
 * transport, and shouldRetry moves a failed url's domain to its next host. It also
 * declares the Callback interface, a plain ResponseData holder, and HttpMethod, which maps a
 * method name to an int code.
 */
package com.netease.mpay.widget.http;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

// 按sdk版本提供http实现
public class HttpClientProvider {
    private static HttpClientProvider instance = null;
    private WebResourceHandler transport = null;

    /**
     * 请求回调
     */
    public interface Callback {
        void onSuccess();

        void onError(int code, String message);

        void onCancel();

        boolean isCancelled();
    }

    // 抽象http响应的数据
    public static final class ResponseData {
        public HashMap<String, String> headers;
        public int statusCode;
        public byte[] body;
    }

    private HttpClientProvider() {
        // 针对不同sdk版本提供不同的实现
        transport = isModernSdk() ? new NetworkResourceInterceptor() : new ApacheTransport();
    }

    /**
     * Synchronized on the class so two threads cannot create two providers with separate
     * transports.
     */
    synchronized public static HttpClientProvider getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    public WebResourceHandler getTransport() {
        return transport;
    }

    // Runs the call and returns its status, headers and body.
    public ResponseData execute(HttpCall request) throws HttpException {
        return transport.loadResource(request);
    }

    public ResponseData request(HttpCall request) throws HttpException {
        return execute(request);
    }

    // Saves the body of the call into the file.
    public void download(HttpCall request, java.io.File file) throws HttpException {
        transport.saveToFile(request, file);
    }

    /**
     * Sends a GET of the request's url and parameters and returns the body as text, or null when
     * the call fails.
     */
    public String send(HttpRequest request) {
        try {
            ResponseData data = execute(new HttpCall(0, request.buildUrl(), null, null));
            return data.body != null ? new String(data.body) : null;
        } catch (HttpException e) {
            com.netease.mpay.Logger.logException(e);
            return null;
        }
    }

    /**
     * Streams the reply of the request to its Callback: each line with the status to onError,
     * the end of the reply to onSuccess, a failed read to onCancel.
     */
    public void send(final HttpCall request) throws HttpException {
        final Callback callback = request.callback;
        request.streamConfig.enabled = callback != null;
        request.streamConfig.listener = callback == null ? null : new HttpCall.StreamListener() {
            @Override
            public boolean isCancelled() {
                return callback.isCancelled();
            }

            @Override
            public void onLine(int statusCode, String line) {
                callback.onError(statusCode, line);
            }

            @Override
            public void onComplete() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onCancel();
            }
        };
        execute(request);
    }

    /**
     * Called after a call to the url failed: the transport's host switching moves the url's
     * domain to its next host (or fetches, turns on or off its host list), and true means the
     * failed call may be repeated.
     */
    public boolean shouldRetry(String url) {
        return transport.shouldCache(url);
    }

    // The transport's answer for a web view's request, or null to let the web view load it.
    public android.webkit.WebResourceResponse intercept(HttpCall request) {
        return transport.interceptRequest(request);
    }

    public boolean isRetryableFor(String url) {
        return shouldRetry(url);
    }

    /**
     * The time, in ms since 1970, after which this SDK build stops being served. This build names
     * none, so it answers 0, which LoginStateManager reports as no time left.
     */
    public long getSdkEndTime() {
        return 0;
    }

    public long getServerTime() {
        return transport.getServerTime();
    }

    /**
     * Returns true on exactly the API levels that receive IntegratedHttpClient.
     */
    public static boolean isSupported() {
        return isModernSdk();
    }

    public static boolean isModernSdk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static final class HttpMethod {
        private static short[] encoded = {696, 698, 683, 4372, 4363, 4375, 4368, };

        /**
         * The comparison ignores case. It returns 0 or 1 for the two recognised names, which are
         * the codes ApacheTransport switches on, and -1 for null, empty or any other text.
         */
        public static int parse(String method) {
            if (!TextUtils.isEmpty(method)) {
                method = method.toUpperCase();
                if(decode(0, 3, 767).equals(method)) {
                    return 0;
                } else if(decode(3, 7, 4420).equals(method)) {
                    return 1;
                }
            }
            return -1;
        }

        private static String decode(int start, int end, int bias){
            char[] chars = new char[end - start];
            for(int index = 0; index < end - start; ++index) {
                chars[index] = (char)(encoded[start + index] ^ bias);
            }
            return new String(chars);
        }
    }

}
