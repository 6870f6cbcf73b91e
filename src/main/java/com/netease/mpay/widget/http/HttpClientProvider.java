/*
 * Hands out one shared WebResourceHandler chosen by the Android version: IntegratedHttpClient on
 * Gingerbread (API 9) and later, ApacheTransport before it. getInstance creates the provider
 * lazily and returns only its transport. It also declares the Callback2 interface, a plain
 * ResponseData holder, and HttpMethod, which maps a method name to an int code.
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
    public interface Callback2 {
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
        transport = isModernSdk() ? new IntegratedHttpClient() : new ApacheTransport();
    }

    /**
     * Synchronized on the class so two threads cannot create two providers with separate
     * transports.
     */
    synchronized public static WebResourceHandler getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance.transport;
    }

    /**
     * Returns true on exactly the API levels that receive IntegratedHttpClient.
     */
    public static boolean isSupported() {
        return isModernSdk();
    }

    private static boolean isModernSdk() {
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
