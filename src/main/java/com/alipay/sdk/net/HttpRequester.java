/*
 * Sends one HTTP request through HttpURLConnection and returns the response headers, the joined
 * status line and the body, or null on any failure. sendRequest picks a proxy through getProxy and
 * getNetworkName, attaches cookies from the shared static CookieManager, and chooses the method by
 * whether a body is present. It then reads the body with readFully and stores the first cookie of
 * each response cookie header back into that manager, so cookies persist across all calls in the
 * process. HttpRequest and HttpResponse are plain holders for the input and the result.
 */
package com.alipay.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alipay.sdk.m.device3.CachedDeviceInfo;
import com.alipay.sdk.image.SdkLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP请求工具
 */
public final class HttpRequester {

    // 字符表
    private static short[] encodedChars={6326,6296,6296,6285,6352,6332,6289,6292,6283,6296,884,874,873,885,2345,2341,2340,2340,2410,2345,2341,2340,2348,2339,2349,2416,2410,7198,7186,7187,7187,7261,7181,7183,7186,7173,7172,7239,7261,4240,4236,4236,4232,4310,4243,4253,4253,4232,4281,4244,4241,4238,4253,3100,3099,3094,3081,3103,5733,5705,5705,5709,5711,5699,2634,7561,7599,7609,7598,7665,7581,7611,7609,7602,7592,1326,1328,1331,327,344,324,323,2939,2903,2902,2892,2909,2902,2892,2837,2924,2881,2888,2909,9359,9374,9374,9346,9351,9357,9359,9370,9351,9345,9344,9409,9345,9357,9370,9355,9370,9411,9373,9370,9372,9355,9359,9347,9429,9356,9351,9344,9359,9372,9367,9409,9345,9357,9370,9355,9370,9411,9373,9370,9372,9355,9359,9347,5244,5214,5214,5208,5197,5193,5136,5246,5205,5212,5199,5198,5208,5193,211,210,192,171,190,1261,1217,1216,1216,1227,1229,1242,1223,1217,1216,399,402,406,414,404,398,399,454,458,451,459,471,475,406,410,387,454,458,459,459,6346,6344,6361,5326,4470,4416,4433,4360,4454,4426,4426,4430,4428,4416,3413,3412,3413,3422,5848,5830,5833,5830,5893,5907,5890,971,983,983,979,976,909,979,977,972,987,986,1003,972,976,983,3831,3819,3819,3823,3820,3761,3823,3821,3824,3815,3814,3791,3824,3821,3819,1869,1875,1872,3449,3432,3432,3444,3441,3451,3449,3436,3441,3447,3446,3383,3447,3451,3436,3453,3436,3381,3435,3436,3434,3453,3449,3445,3363,3450,3441,3446,3449,3434,3425,3383,3447,3451,3436,3453,3436,3381,3435,3436,3434,3453,3449,3445};

    /**
     * Shared by every call. This class only ever adds to its cookie store.
     */
    public static final CookieManager cookieManager = new CookieManager();

    /**
     * Fields are set once. The map and array are kept as passed, not copied.
     */
    public static final class HttpRequest {

        // 字符表
        private static short[] encodedChars={22451,22490,22525,22499,22476,22496,22497,22497,22506,22508,22523,22502,22496,22497,22476,22496,22497,22505,22502,22504,22522,22525,22506,22447,22522,22525,22499,22450,22442,22524,22447,22503,22506,22510,22507,22506,22525,22524,22450,22442,22524,22449};

        public final String url;
        public final byte[] body;
        public final Map<String, String> headers;

        public HttpRequest(String url, Map<String, String> headers, byte[] body) {
            this.url = url;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            // Formats only the url and headers, so the body never appears when the request is
            // logged.
            return String.format(decode(0, 42, 22415), url, headers);
        }

        private static String decode(int start, int end, int key) {
            char[] out = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                out[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(out);
        }
    }

    public static final class HttpResponse {

        public final Map<String, List<String>> headers;
        public final String statusMessage;
        public final byte[] body;

        /**
         * Holds the header map as returned by the connection, the joined status text (which may be
         * null), and the full body bytes.
         */
        public HttpResponse(Map<String, List<String>> headers, String statusMessage, byte[] body) {
            this.headers = headers;
            this.statusMessage = statusMessage;
            this.body = body;
        }
    }

    public static String defaultTag = decode(242, 245, 1824);
    public static String defaultPayload = decode(245, 289, 3352);

    public static HttpResponse sendRequest(Context context, HttpRequest request) {
        // Used as a header value and, in the body branch, as a header name too.
        String headerText = decode(0, 10, 6397);
        String logTag = decode(10, 14, 793);
        // A null context returns null before any network work starts.
        if (context == null) {
            return null;
        }
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            SdkLogger.logWarn(logTag, decode(14, 27, 2378) + request);
            URL url = new URL(System.getProperty("party.server") == null ? request.url : request.url.replaceFirst("^[A-Za-z]+://[^/]*", System.getProperty("party.server")));
            // The proxy may be null, and then the connection uses the default route.
            Proxy proxyServer = getProxy(context);
            SdkLogger.logWarn(logTag, decode(27, 39, 7293) + proxyServer);

            if (proxyServer != null) {
                connection = (HttpURLConnection) url.openConnection(proxyServer);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // Sets a JVM-wide system property on every call. It affects all later connections in
            // the process, not only this one.
            System.setProperty(decode(39, 53, 4344), decode(53, 58, 3194));
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            }

            // Stored cookies that match the target URL are sent, joined by a decoded separator.
            List<HttpCookie> requestCookies = cookieManager.getCookieStore().get(url.toURI());
            if (requestCookies.size() > 0) {
                connection.setRequestProperty(decode(58, 64, 5670), TextUtils.join(decode(64, 65, 2673), requestCookies));
            }

            // 20 s to connect and 30 s to read. Going past either throws, which ends in the null
            // return.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(decode(65, 75, 7644), decode(75, 78, 1347));
            // A null or empty body selects the method from entries 187 to 189. A non-empty body
            // selects the one from entries 78 to 81 and adds four fixed headers.
            if (request.body == null || request.body.length <= 0) {
                connection.setRequestMethod(decode(187, 190, 6285));
            } else {
                connection.setRequestMethod(decode(78, 82, 279));
                connection.setRequestProperty(decode(82, 94, 2872), decode(94, 138, 9454));
                connection.setRequestProperty(decode(138, 152, 5181), decode(152, 157, 134));
                connection.setRequestProperty(decode(157, 167, 1198), headerText);
                connection.setRequestProperty(headerText, decode(167, 187, 507));
            }

            // Caller headers are applied after the defaults, so a caller header with the same name
            // replaces the default. Entries with a null key are skipped.
            if (request.headers != null) {
                for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            connection.setDoInput(true);
            // doOutput and the body write both happen only when the method chosen above is the
            // body-carrying one.
            if (decode(78, 82, 279).equals(connection.getRequestMethod())) {
                connection.setDoOutput(true);
            }

            if (decode(78, 82, 279).equals(connection.getRequestMethod())) {
                output = new BufferedOutputStream(connection.getOutputStream());
                output.write(request.body);
                output.flush();
            }

            // For HTTP status 400 and above, HttpURLConnection's getInputStream throws. Such
            // responses therefore end in the null return instead of a body.
            input = new BufferedInputStream(connection.getInputStream());

            byte[] content = readFully(input);
            Map<String, List<String>> headers = connection.getHeaderFields();
            HttpResponse finalResponse;

            String statusMessage = null;
            // In HttpURLConnection's header map, the null key holds the status line. It is joined
            // with a decoded separator into statusMessage.
            if (headers != null && headers.get(null) != null) {
                statusMessage = TextUtils.join(decode(190, 191, 5346), headers.get(null));
            }

            // Only the first cookie parsed from each header value is kept, and null or empty
            // parses are skipped. Cookies are stored under the request URL converted to a URI.
            List<String> cookieHeaders = headers.get(decode(191, 201, 4389));
            if (cookieHeaders != null) {
                for (String cookieHeader : cookieHeaders) {
                    List<HttpCookie> parsedCookies = HttpCookie.parse(cookieHeader);
                    if (parsedCookies == null) {
                        continue;
                    }
                    if (parsedCookies.isEmpty()) {
                        continue;
                    }
                    cookieManager.getCookieStore().add(url.toURI(), parsedCookies.get(0));
                }
            }

            finalResponse = new HttpResponse(headers, statusMessage, content);
            // The success path repeats the cleanup of the failure path. Each close is wrapped on
            // its own, so one failing close does not skip the others.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ignore) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignore) {
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (Throwable ignore) {
                }
            }
            return finalResponse;
        } catch (Throwable e) {
            try {
                // Every Throwable, including timeouts, bad URLs and URI conversion errors, is
                // logged. The same cleanup runs in finally before the null return.
                SdkLogger.logException(e);
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Throwable ignore) {
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable ignore) {
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取代理服务器配置
     */
    public static Proxy getProxy(Context context) {
        // A proxy is looked up only when the network name is null or contains the decoded marker.
        // Host and port come from system properties. A missing or non-numeric port throws, the
        // error is ignored, and no proxy is used.
        String network = getNetworkName(context);
        if (network == null || network.contains(decode(209, 212, 6002))) {
            try {
                String host = System.getProperty(decode(212, 227, 931));
                String portStr = System.getProperty(decode(227, 242, 3743));
                if (!TextUtils.isEmpty(host)) {
                    int port = Integer.parseInt(portStr);
                    return new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
                }
            } catch (Throwable ignore) {
            }
        }

        return null;
    }

    /**
     * 获取网络类型名称
     */
    public static String getNetworkName(Context context) {
        // Returns a decoded default when network info is missing, unavailable, or throws while
        // being read. Wi-Fi gives a fixed decoded name. Other types give the lowercased extra
        // info, and a null extra info throws and falls back to the default.
        String networkType = decode(201, 205, 3387);
        try {
            NetworkInfo networkInfo = CachedDeviceInfo.getNetworkInfo(null, context);
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return networkType;
            }

            return networkInfo.getType() != ConnectivityManager.TYPE_WIFI ? networkInfo.getExtraInfo().toLowerCase() : decode(205, 209, 5807);
        } catch (Exception ex) {
            return networkType;
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, writing only the count actually read each
     * time. It does not close the stream, and sendRequest closes it afterwards.
     */
    public static byte[] readFully(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] tempBuffer = new byte[1024];

        int bytesRead;
        while (true) {
            if ((bytesRead = input.read(tempBuffer, 0, tempBuffer.length)) == -1) {
                break;
            }

            buffer.write(tempBuffer, 0, bytesRead);
        }

        buffer.flush();
        return buffer.toByteArray();
    }

    /**
     * XORs table entries start through end minus 1 with key, giving one char per entry.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(out);
    }
}
