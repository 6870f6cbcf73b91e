/*
 * Sends a request with the Apache HttpClient bundled in older Android releases. It builds a GET or
 * POST from the method code, copies the headers, runs the request on a new client with the given
 * timeouts, and packs the status, headers and body into a Response. Failures are mapped to
 * RequestException codes, so NetworkClient can decide whether to retry. prefetch does nothing, and
 * isResolved always answers false.
 */
package com.netease.mcount.net;

import static com.netease.mcount.net.NetworkClient.RequestException.REC_ERR_ACCESS;
import static com.netease.mcount.net.NetworkClient.RequestException.REC_ERR_FAILED;
import static com.netease.mcount.net.NetworkClient.RequestException.REC_ERR_INVALID;
import static com.netease.mcount.net.NetworkClient.RequestException.REC_ERR_PROTOCOL;
import static com.netease.mcount.net.NetworkClient.RequestException.REC_ERR_URI;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ApacheHttpTransport extends BaseRequester {
    /**
     * Character table read by decode, XORed with per-call keys.
     */
    private static short[] encoded = {384, 457, 467, 384, 462, 463, 468, 384, 449, 384, 470, 449, 460, 457, 452, 384, 466,
            453, 465, 469, 453, 467, 468, 384, 461, 453, 468, 456, 463, 452, 3221, 3248, 3248, 3257, 3259, 3261, 3248,
            3324, 3263, 3252, 3261, 3246, 3261, 3263, 3240, 3257, 3246, 3324, 3253, 3250, 3324, 3241, 3246, 3248, 3324,
            3261, 3256, 3256, 3246, 3257, 3247, 3247, 3302, 3324};

    //解码以异或方式存储的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Method 0 sends a GET, method 1 a POST, and any other value fails with REC_ERR_INVALID; the
     * URL arrives in the parameter named dummy.
     */
    @Override
    protected NetworkClient.Response doSend(int method, String dummy, HashMap<String, String> headers, byte[] data, int connectTimeout, int soTimeout, HttpRequest.HostVerifierConfig verifyHost, boolean async) throws NetworkClient.RequestException {
        //使用Apache HttpClient发送请求
        BasicHttpParams connParams = new BasicHttpParams();

        // The connection timeout limits connecting, and the socket timeout limits waiting between
        // received data; both are in milliseconds, as HttpConnectionParams expects.
        HttpConnectionParams.setConnectionTimeout(connParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(connParams, soTimeout);
        // A new client is built for every request, so nothing is reused between calls.
        HttpClient client = new DefaultHttpClient(connParams);

        HttpUriRequest request;
        try {
            switch (method) {
                case 0: // GET
                {
                    request = new HttpGet(dummy);
                }
                break;
                case 1: // POST
                {
                    request = new HttpPost(dummy);
                    // When data is null or empty, the POST is sent with no entity.
                    if (data != null && data.length != 0) {
                        ByteArrayEntity entity = new ByteArrayEntity(data);

                        ((HttpPost) request).setEntity(entity);
                    }
                }
                break;
                default: {
                    // The message is the method number followed by a fixed encoded suffix. It
                    // escapes the surrounding try, because only IllegalArgumentException is caught
                    // there.
                    throw new NetworkClient.RequestException(REC_ERR_INVALID,
                            method + decode(0, 30, 416));
                }
            }
        } catch (IllegalArgumentException e) {
            // HttpGet and HttpPost throw IllegalArgumentException for a malformed URI, which is
            // reported as REC_ERR_URI with the URL appended.
            throw new NetworkClient.RequestException(REC_ERR_URI,
                    decode(30, 64, 3292) + dummy);
        }
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> iterHeaders = headers.entrySet().iterator();
            while (iterHeaders.hasNext()) {
                Map.Entry<String, String> entry = iterHeaders.next();
                // setHeader replaces any header of the same name already on the request.
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // Catch order matters: ClientProtocolException and SSLPeerUnverifiedException are both
        // IOException subclasses, so they must come before the general IOException to keep their
        // own codes.
        try {
            HttpResponse response = client.execute(request);
            // Any status code, including error codes, is returned as a normal response; only
            // transport failures throw.
            int httpCode = response.getStatusLine().getStatusCode();

            //响应输入流(无响应体时为空)
            HttpEntity responseEntity = response.getEntity();
            // With no entity, body stays null rather than becoming an empty array.
            InputStream inputStream = responseEntity != null ? responseEntity.getContent() : null;
            byte[] body = null;

            if (inputStream != null) {

                try {
                    body = NetUtils.readAll(inputStream);
                } finally {
                    inputStream.close();
                }
            }

            NetworkClient.Response result = new NetworkClient.Response();
            result.statusCode = httpCode;
            result.body = body;

            //获取响应头
            result.headers = new HashMap<>();
            Header[] rspHeaders = response.getAllHeaders();
            for (int i = 0, len = rspHeaders.length; i < len; i++) {
                // When a header name repeats, only the last value is kept, since the map holds one
                // value per name.
                result.headers.put(rspHeaders[i].getName(), rspHeaders[i].getValue());
            }
            return result;
        } catch (ClientProtocolException e) {
            throw new NetworkClient.RequestException(REC_ERR_PROTOCOL, e.getMessage());
        } catch (SSLPeerUnverifiedException e) {
            throw new NetworkClient.RequestException(REC_ERR_ACCESS, e.getMessage());
        } catch (IOException e) {
            throw new NetworkClient.RequestException(REC_ERR_FAILED, e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void prefetch(String domainName) {

    }

    @Override
    public boolean isResolved(String uri) {
        // Always false, so NetworkClient's single retry never runs with this transport.
        return false;
    }
}
