/*
 * Performs the HTTP exchange for BaseRequester with HttpURLConnection, optionally sending the
 * request to a cached address instead of the URL's host. doSend first picks a HttpRequestConfig,
 * either from an explicit host verifier config or from HostManager when DNS is enabled and the
 * host's entry is marked used. It then opens the connection, applies the method, headers and body,
 * and gathers the status, body and headers into a Response. Every failure is turned into a
 * RequestException carrying a numeric code. prefetch and isResolved drive HostManager's cache,
 * using the executor and static application context inherited from BaseRequester.
 */
package com.netease.mcount.net;

import android.text.TextUtils;

import com.netease.mcount.util.McountUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public class HttpRequester extends BaseRequester {
    /**
     * Table shared by every decode call in this class; each call reads its own half-open index
     * range with its own key, so existing entries must not shift if the table is edited.
     */
    private static short[] encodedStrings = {5316, 5350, 5350, 5344, 5365, 5361, 5288, 5318, 5357, 5348, 5367, 5366, 5344, 5361,
            8024, 8025, 8011, 7968, 7989, 1373, 1374, 1359, 1368, 1363, 1390, 1353, 1367, 1385, 1370, 1356, 1281, 1307,
            5777, 5779, 5762, 8435, 8428, 8432, 8439, 6416, 6460, 6438, 6463, 6455, 6515, 6461, 6460, 6439, 6515, 6433,
            6454, 6439, 6433, 6458, 6454, 6437, 6454, 6515, 6433, 6454, 6432, 6435, 6460, 6461, 6432, 6454, 6515, 6448,
            6460, 6455, 6454, 6515, 6453, 6433, 6460, 6462, 6515, 6427, 6439, 6439, 6435, 6406, 6433, 6463, 6416, 6460,
            6461, 6461, 6454, 6448, 6439, 6458, 6460, 6461, 6525};

    // Strings are kept XOR-encoded and restored on use
    private static String decode(int start, int end, int key) {
        // The result length is end minus start; for example decode(0, 14, key) reads entries 0 to
        // 13 and yields 14 characters, and an end beyond the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int offset = 0; offset < end - start; offset++) {
            chars[offset] = (char) (encodedStrings[start + offset] ^ key);
        }
        return new String(chars);
    }

    /**
     * Only creates and configures the connection without connecting, so doSend can still set the
     * method, headers and output. It sets one fixed request property and both timeouts in
     * milliseconds, where zero means no limit.
     */
    private HttpURLConnection openConnection(String url, int timeout, int soTimeout) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setRequestProperty(decode(0, 14, 5253), decode(14, 19, 7949));
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(soTimeout);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);

        return urlConnection;
    }

    @Override
    protected NetworkClient.Response doSend(int requestType, String url, HashMap<String, String> headers,
                              byte[] body, int timeout, int soTimeout,
                              HttpRequest.HostVerifierConfig hostVerifierConfig, boolean enableDns) throws NetworkClient.RequestException {
        // An explicit hostVerifierConfig always takes precedence over the DNS cache; the cache is
        // consulted only when enableDns is true and the entry is marked used, and rewriteUrl may
        // still return null, leaving the original URL.
        HttpRequestConfig config = null;
        if (hostVerifierConfig != null) {
            config = new HttpRequestConfig(hostVerifierConfig.isIp, url, hostVerifierConfig.host, hostVerifierConfig.ip);
        } else if (enableDns) {
            HostEntry host = HostManager.getInstance().getEntry(url);
            if (host != null && host.used) {
                config = HostManager.getInstance().rewriteUrl(url);
            }
        }
        String actualUrl = (config == null ? url : config.address);
        McountUtils.logWarning(decode(19, 32, 1339) + actualUrl);
        try {
            HttpURLConnection urlConnection = openConnection(actualUrl, timeout, soTimeout);
            // configure must run before any output or response call, because request properties
            // cannot change once the connection is made.
            if (config != null) {
                config.configure(urlConnection);
            }
            // Types 0 and 1 select the two supported methods; any other value keeps
            // HttpURLConnection's default method, though sendRequest already rejects other types.
            if (requestType == 0) {
                urlConnection.setRequestMethod(decode(32, 35, 5846));
            } else if (1 == requestType) {
                urlConnection.setRequestMethod(decode(35, 39, 8355));
            }
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    // addRequestProperty appends rather than replaces, so a caller header with the
                    // same name as the one set in openConnection results in both values being
                    // sent.
                    urlConnection.addRequestProperty(key, headers.get(key));
                }
            }
            if (body != null) {
                // setDoOutput must precede getOutputStream, and the stream is closed before the
                // response is read; a zero-length array still opens the output stream.
                urlConnection.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            }
            NetworkClient.Response response = new NetworkClient.Response();
            response.statusCode = urlConnection.getResponseCode();
            // -1 means the response was not valid HTTP; raising it as an IOException makes the
            // outer handler report code 3.
            if (response.statusCode == -1) {
                throw new IOException(decode(39, 95, 6483));
            }
            InputStream inputStream = null;
            try {
                // getInputStream throws for error statuses, so the error stream is read instead
                // and callers still receive the body of a failed response; if getErrorStream
                // returns null, body stays unset.
                inputStream = urlConnection.getInputStream();
            } catch (IOException e) {
                inputStream = urlConnection.getErrorStream();
            }
            if (inputStream != null) {
                try {
                    response.body = NetUtils.readAll(inputStream);
                } finally {
                    try {
                        // A failed close is only logged, so it never replaces the outcome of
                        // reading the body.
                        inputStream.close();
                    } catch (Exception e) {
                        McountUtils.handleException(e);
                    }
                }
            }
            response.headers = new HashMap<String, String>();
            Iterator<Map.Entry<String, List<String>>> it = urlConnection.getHeaderFields().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<String>> item = it.next();
                // getHeaderField returns only the last value of a header, so a header that is
                // repeated ends up as a single map entry.
                response.headers.put(item.getKey(), urlConnection.getHeaderField(item.getKey()));
            }

            return response;
        } catch (SSLException e) {
            throw new NetworkClient.RequestException(6, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new NetworkClient.RequestException(1, e.getMessage());
        } catch (ProtocolException e) {
            throw new NetworkClient.RequestException(4, e.getMessage());
        } catch (IllegalAccessError e) {
            throw new NetworkClient.RequestException(3, e.getMessage());
        } catch (IllegalStateException e) {
            throw new NetworkClient.RequestException(2, e.getMessage());
        } catch (NullPointerException e) {
            throw new NetworkClient.RequestException(9, e.getMessage());
        } catch (IOException e) {
            throw new NetworkClient.RequestException(3, e.getMessage());
        }
    }

    @Override
    protected void prefetch(final String url) {
        HostManager.getInstance().initialize(appContext);
        final HostEntry host = HostManager.getInstance().getEntry(url);
        if (host == null || !host.failoverable) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    HostManager.getInstance().resolveHost(appContext, url, false);
                }
            });
        }
    }

    @Override
    public boolean isResolved(String serverUrl) {
        HostEntry host = HostManager.getInstance().getEntry(serverUrl);
        if (host != null && host.used) {
            return HostManager.getInstance().removeEntry(appContext, serverUrl);
        }
        if (host != null && !TextUtils.isEmpty(host.ip)) {
            return HostManager.getInstance().markUsed(appContext, serverUrl);
        }
        return HostManager.getInstance().resolveHost(appContext, serverUrl, true);
    }
}
