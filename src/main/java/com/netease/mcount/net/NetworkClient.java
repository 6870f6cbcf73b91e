/*
 * Static entry point for HTTP requests: it picks a transport by SDK level, sends through it, and
 * turns failures into a RequestException carrying a numeric error code. send and sendRaw each try
 * once. If the error is retryable and the transport reports the URL as resolved, they try exactly
 * once more with the retry flag cleared. Setup, each send and each resolution check all create a
 * fresh transport object, so they never share an instance.
 */
package com.netease.mcount.net;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

import org.json.JSONObject;

public class NetworkClient {

    /**
     * Plain holder for a response: the status code, the response headers by name, and the raw
     * body, which the Apache transport leaves null when there is no entity.
     */
    public static final class Response {
        public int statusCode;
        public HashMap<String, String> headers;
        public byte[] body;
    }

    public static final class RequestException extends Exception {
        private static short[] encoded = {3809, 3798, 3798, 3787, 3798, 3716, 3815, 3787, 3776, 3777, 3742, 3716, 6556, 6567,
                6562, 6567, 6566, 6590, 6567, 6633, 6572, 6587, 6587, 6566, 6587, 6643, 6633, 1890, 1859, 1804, 1884,
                1865, 1865, 1886, 1804, 1871, 1865, 1886, 1880, 1861, 1866, 1861, 1871, 1869, 1880, 1865, 1814, 1804,
                6560, 6551, 6531, 6535, 6551, 6529, 6534, 6610, 6559, 6551, 6534, 6554, 6557, 6550, 6610, 6556, 6557,
                6534, 6610, 6547, 6558, 6558, 6557, 6533, 6551, 6550, 6600, 6610, 345, 374, 371, 383, 372, 366, 314,
                362, 360, 373, 366, 373, 377, 373, 374, 314, 383, 360, 360, 373, 360, 288, 314, 9850, 9804, 9819, 9823,
                9804, 9819, 9737, 9819, 9804, 9800, 9805, 9737, 9804, 9819, 9819, 9798, 9819, 9747, 9737, 3827, 3781,
                3794, 3798, 3781, 3794, 3712, 3781, 3794, 3794, 3791, 3794, 3738, 3712, 1163, 1200, 1197, 1195, 1198,
                1198, 1201, 1196, 1194, 1211, 1210, 1278, 1198, 1215, 1196, 1215, 1203, 1211, 1194, 1211, 1196, 1278,
                1211, 1200, 1213, 1201, 1210, 1207, 1200, 1209, 1252, 1278, 7545, 7516, 7516, 7509, 7511, 7505, 7516,
                7440, 7488, 7505, 7490, 7505, 7517, 7492, 7509, 7490, 7491};

        /**
         * Codes 1, 2, 9 and 11 are also handled below, without named constants.
         */
        public static final int REC_ERR_FAILED = 3;
        public static final int REC_ERR_PROTOCOL = 4;
        public static final int REC_ERR_INVALID = 5;
        public static final int REC_ERR_ACCESS = 6;
        public static final int REC_ERR_URI = 7;

        /**
         * 错误代码
         */
        private int errorCode;
        /**
         * 错误详细
         */
        private String detail;

        //解码以异或方式存储的字符串
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        /**
         * 使用给定的错误码和详细描述信息构建
         *
         * @param errorCode 错误码
         * @param detail    详细描述
         */
        public RequestException(int errorCode, String detail) {
            // The exception message is a fixed encoded prefix followed by the code, so the detail
            // text can only be reached through buildMessage.
            super(decode(0, 12, 3748) + errorCode);
            this.errorCode = errorCode;
            this.detail = detail;
        }

        /**
         * Picks a description prefix by error code and appends the detail. For example, code 4
         * gives the prefix chosen for REC_ERR_PROTOCOL followed by the detail. Codes without a
         * case, such as 7 (REC_ERR_URI) or 11, get the default prefix, and a null detail is
         * appended as the text "null".
         */
        public String buildMessage() {
            String issue;
            switch (errorCode) {
                case 1:
                    issue = decode(132, 164, 1246);
                    break;
                case 2:
                    issue = decode(118, 132, 3744);
                    break;
                case REC_ERR_FAILED:
                    issue = decode(99, 118, 9769);
                    break;
                case REC_ERR_PROTOCOL:
                    issue = decode(76, 99, 282);
                    break;
                case REC_ERR_INVALID:
                    issue = decode(48, 76, 6642);
                    break;
                case REC_ERR_ACCESS:
                    issue = decode(27, 48, 1836);
                    break;
                case 9:
                    issue = decode(164, 181, 7472);
                    break;
                default:
                    issue = decode(12, 27, 6601);
                    break;
            }
            return issue + detail;
        }

        /**
         * Every code except 11 counts as retryable, including the URI and invalid-method errors.
         */
        public boolean isRetryable() {
            return 11 != errorCode;
        }
    }

    /**
     * Builds a new transport object on each call: HttpRequester from Gingerbread on, the Apache
     * client on earlier releases.
     */
    private static BaseRequester createTransport() {
        if (supportsUrlConnection()) {
            return new HttpRequester();
        } else {
            return new ApacheHttpTransport();
        }
    }

    /**
     * Initializes a transport with the context and default host; NetworkClient keeps no reference
     * to it afterwards.
     */
    public static void setup(Context context, String defHost) {
        createTransport().init(context, defHost);
    }

    private static boolean supportsUrlConnection() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static Response send(HttpRequest request) throws RequestException {
        return sendWithRetry(request, true);
    }

    /**
     * Example: the first call, with retryDns true, fails with code 3. If isResolved then reports
     * true, the request is sent again with retryDns false, and a second failure is thrown as is,
     * so there are at most two attempts.
     */
    public static Response sendWithRetry(HttpRequest request, boolean retryDns) throws RequestException {
        try {
            // Unpacks the request fields into the transport's positional parameters, whose order
            // must match doSend's signature.
            return createTransport().doSend(request.method, request.url, request.headers, request.body, request.connectTimeout, request.readTimeout, request.hostVerifierConfig, request.async);
        } catch (RequestException e) {
            if (!retryDns || !e.isRetryable()) {
                throw e;
            }
            // A retry happens only when the transport says the URL is resolved; otherwise the
            // original exception is rethrown.
            if (createTransport().isResolved(request.url)) {
                return sendWithRetry(request, false);
            } else {
                throw e;
            }
        }
    }

    public static Response sendRaw(String url, HashMap<String, String> headers, JSONObject body, int connectTimeout, int soTimeout) throws RequestException {
        return sendRawWithRetry(url, headers, body, connectTimeout, soTimeout, true);
    }

    /**
     * Applies the same one-retry rule as sendWithRetry to a JSON body posted through postJson.
     */
    public static Response sendRawWithRetry(String url, HashMap<String, String> headers, JSONObject body, int connectTimeout, int soTimeout, boolean retryDns) throws RequestException {
        try {
            return createTransport().postJson(url, headers, body, connectTimeout, soTimeout);
        } catch (RequestException e) {
            if (!retryDns || !e.isRetryable()) {
                throw e;
            }
            if (createTransport().isResolved(url)) {
                return sendRawWithRetry(url, headers, body, connectTimeout, soTimeout, false);
            } else {
                throw e;
            }
        }
    }
}
