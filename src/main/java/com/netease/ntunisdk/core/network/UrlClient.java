/*
 * Sends one HTTP request through HttpURLConnection and returns a UrlResponse holding the status
 * code, body bytes and headers. fetch checks a UrlRequest, passes its fields to executeRequest,
 * then logs the request, the reply and the elapsed time. executeRequest sets up the connection in
 * a fixed order before it reads the response. Failures go to UrlException.throwUrlException, and
 * the finally block always releases the stream and the connection.
 */
package com.netease.ntunisdk.core.network;

import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlClient {
    private static short[] ENCODED = {7874, 7873, 7888, 7879, 7884, 7921, 7894, 7880, 7926, 7877, 7891, 7838, 7812, 7280,
            7250, 7250, 7252, 7233, 7237, 7196, 7282, 7257, 7248, 7235, 7234, 7252, 7237, 4216, 4217, 4203, 4096, 4117,
            3682, 3662, 3668, 3661, 3653, 3585, 3663, 3662, 3669, 3585, 3667, 3652, 3669, 3667, 3656, 3652, 3671, 3652,
            3585, 3667, 3652, 3666, 3665, 3662, 3663, 3666, 3652, 3585, 3650, 3662, 3653, 3652, 3585, 3655, 3667, 3662,
            3660, 3585, 3689, 3669, 3669, 3665, 3700, 3667, 3661, 3682, 3662, 3663, 3663, 3652, 3650, 3669, 3656, 3662,
            3663, 3599, 3255, 3229, 3255, 7007, 6981, 7007, 7934, 7831, 7835, 7815, 7808, 7886, 9324, 9330, 9398, 9386,
            9383, 9442, 9386, 9389, 9393, 9398, 9442, 9387, 9393, 9442, 9388, 9399, 9390, 9390, 9443, 9443, 9443};

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decode(int start, int end, int key) {
        // The output length is end - start, so every call must keep start <= end <=
        // ENCODED.length; every char of the slice is XORed with the same key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 真正执行Http请求
     *
     * @param urlMethod        请求方法
     * @param url              请求url
     * @param headers          http请求Header头
     * @param postDataBytes    http请求 postData
     * @param connectTimeout   网络连接超时
     * @param socketTimeout    socket超时
     * @param resolveDnsResult DNS解析结果，非空时替换请求url
     * @return UrlResponse对象
     * @throws UrlException
     */
    private static UrlResponse executeRequest(
        UrlMethod urlMethod,
        String url,
        HashMap<String, String> headers,
        byte[] postDataBytes,
        int connectTimeout,
        int socketTimeout,
        ResolveDnsResult resolveDnsResult
    ) throws UrlException {
        // A non-empty DNS result URL replaces the caller's URL entirely, so everything below,
        // including the log line, uses the resolved address.
        if (resolveDnsResult != null && !TextUtils.isEmpty(resolveDnsResult.url))
            url = resolveDnsResult.url;
        LoggingCore.detail(decode(0, 13, 7844) + url);
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        UrlResponse urlResponse;

        try {
            URL requestUrl = new URL(FetchUrl.redirect(url));
            urlConnection = (HttpURLConnection) requestUrl.openConnection();

            // This header is set before the caller headers are added. Those are added with
            // addRequestProperty, so a caller header with the same name gets a second value rather
            // than replacing this one.
            urlConnection.setRequestProperty(decode(13, 27, 7217), decode(27, 32, 4141));
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(socketTimeout);

            urlConnection.setUseCaches(false);

            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod(urlMethod.methodName);

            // wrap gets the connection after the method and timeouts are set, but before the body
            // is written or the response is requested, while the connection can still be changed.
            if (resolveDnsResult != null) {
                resolveDnsResult.wrap(urlConnection);
            }

            if (headers != null && headers.size() > 0) {
                Iterator<String> keyIterator = headers.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    urlConnection.addRequestProperty(key, headers.get(key));
                }
            }
            // setDoOutput must come before getOutputStream. A null body means nothing is written,
            // and UrlRequest also produces null for an empty string.
            if (postDataBytes != null) {
                urlConnection.setDoOutput(true);
                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                dos.write(postDataBytes);
                dos.close();
            }
            urlResponse = new UrlResponse();
            // getResponseCode performs the exchange. A code of -1 means the reply was not valid
            // HTTP, and it becomes an IOException so it takes the same error path as network
            // failures.
            urlResponse.code = urlConnection.getResponseCode();
            if (urlResponse.code == -1) {
                throw new IOException(decode(32, 88, 3617));
            }
            // getInputStream throws for error statuses such as 404 or 500, so the error stream is
            // read instead and the body of an error reply is still returned. If that stream is
            // null too, content stays null.
            try {
                inputStream = urlConnection.getInputStream();
            } catch (IOException e) {
                inputStream = urlConnection.getErrorStream();
            }
            if (inputStream != null) {
                urlResponse.content = Utils.readStreamFully(inputStream);
            }
            urlResponse.headers = new HashMap<String, String>();
            // getHeaderField keeps only the last value of a repeated header, so multi-valued
            // headers collapse to one string.
            for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
                urlResponse.headers.put(entry.getKey(), urlConnection.getHeaderField(entry.getKey()));
            }
        } catch (Exception e) {
            UrlException.throwUrlException(e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // Do nothing
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }

        return urlResponse;
    }

    /**
     * 执行Http请求
     * @param request request对象
     * @return UrlResponse UrlResponse对象
     * @throws UrlException
     */
    public UrlResponse fetch(UrlRequest request) throws UrlException {
        // A request with no method or no URL fails at once with code 4, before any connection is
        // opened.
        if (request == null || request.method == null || TextUtils.isEmpty(request.url)) {
            throw new UrlException(4, decode(102, 121, 9410));
        }
        long begin = System.currentTimeMillis();
        UrlResponse urlResponse = UrlClient.executeRequest(
            request.method,
            request.url,
            request.headers,
            request.postDataBytes,
            request.connectTimeout,
            request.socketTimeout,
            request.resolveDnsResult);

        // The elapsed time is measured from just before executeRequest, so it covers connect,
        // upload and the full body read. The body is decoded with the platform default charset
        // only for this log line.
        LoggingCore.detail(
            request.toString() +
                decode(88, 91, 3223) + urlResponse.code +
                decode(91, 94, 7039) + (urlResponse.content != null ? new String(urlResponse.content) : "") +
                decode(94, 100, 7924) + (System.currentTimeMillis() - begin) + decode(100, 102, 9217));

        return urlResponse;
    }

}
