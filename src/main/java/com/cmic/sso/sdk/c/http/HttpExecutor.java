/*
 * Sends one HTTP request for a BaseRequest and reports the outcome through a ResponseCallback. It
 * opens a connection on the request's Network if one is set, otherwise on the default route. It
 * adds the request's parameters as headers, applies fixed timeouts, writes the payload for some
 * methods and reads the whole body into an HttpResponse. Streams and the connection are released
 * before the single callback. Status 200, 301 and 302 count as responses and everything else as
 * errors.
 */
package com.cmic.sso.sdk.c.http;

import android.annotation.TargetApi;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.network.TlsSocketFactory;
import com.cmic.sso.sdk.network.TokenHandler;
import com.cmic.sso.sdk.errorcode.ErrorCode;
import com.cmic.sso.sdk.errorcode.HttpResponse;
import com.cmic.sso.sdk.errorcode.ResponseCallback;
import com.cmic.sso.sdk.request.AuthConfigRequest;
import com.cmic.sso.sdk.request.BaseRequest;
import com.cmic.sso.sdk.util.Logger;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpExecutor implements RequestHandler {
    /**
     * Shared character table: each log tag, message, charset name and method suffix below is a
     * slice of it combined with a per-call key, so the indices and keys in the calls must stay
     * matched to it.
     */
    private static short[] encoded = {-26561, 32650, 17656, 17544, 5106, 5096, 7631, 7651, 7650, 7650, 7657, 7663, 7672, 7653,
            7651, 7650, 7621, 7650, 7672, 7657, 7678, 7663, 7657, 7676, 7672, 7651, 7678, 7543, 7515, 7514, 7514, 7505,
            7511, 7488, 7517, 7515, 7514, 7549, 7514, 7488, 7505, 7494, 7511, 7505, 7492, 7488, 7515, 7494, 23758,
            23045, 953, 935, 936, 935, 19909, 20504, 20537, 1631, 1651, 1650, 1650, 1657, 1663, 1640, 1653, 1651, 1650,
            1621, 1650, 1640, 1657, 1646, 1663, 1657, 1644, 1640, 1651, 1646, 24430, 25913, 20290, 16988, 28480, 28365,
            25534, 18578, 17344, -32752, -25626, 31827, 4079, 4035, 4034, 4034, 4041, 4047, 4056, 4037, 4035, 4034,
            4069, 4034, 4056, 4041, 4062, 4047, 4041, 4060, 4056, 4035, 4062, 9613, 9622, 9608, 27485, 27571, 29079,
            30480, 9676, 9684, 9675, 9624, 9609, 9622, 9610, 35, 15, 14, 14, 5, 3, 20, 9, 15, 14, 41, 14, 20, 5, 18, 3,
            5, 16, 20, 15, 18, -26911, 29012, 20180, 30822, 7468, 1072, 1071, 1075, 1076, 6142, 6143, 6125, 6054, 6067,
            2575, 2574, 2588, 2647, 2626, 4880, 4871, 4881, 4882, 4877, 4876, 4881, 4871, 4897, 4877, 4870, 4871, 4952,
            4930, 3512, 3476, 3477, 3477, 3486, 3480, 3471, 3474, 3476, 3477, 3506, 3477, 3471, 3486, 3465, 3480, 3486,
            3467, 3471, 3476, 3465, 9328, 9308, 9309, 9309, 9302, 9296, 9287, 9306, 9308, 9309, 9338, 9309, 9287, 9302,
            9281, 9296, 9302, 9283, 9287, 9308, 9281, 6142, 6121, 6143, 6140, 6115, 6114, 6143, 6121, 6110, 6121, 6143,
            6137, 6112, 6136, 6070, 6060, 9142, 9114, 9115, 9115, 9104, 9110, 9089, 9116, 9114, 9115, 9148, 9115, 9089,
            9104, 9095, 9110, 9104, 9093, 9089, 9114, 9095, -27913, 30018, 16433, -27611, 6458, 6432, 5779, 5764, 5778,
            5777, 5774, 5775, 5778, 5764, 5794, 5774, 5765, 5764, 5851, 5825, 7737, 7701, 7700, 7700, 7711, 7705, 7694,
            7699, 7701, 7700, 7731, 7700, 7694, 7711, 7688, 7705, 7711, 7690, 7694, 7701, 7688, 5062, 5098, 5099, 5099,
            5088, 5094, 5105, 5100, 5098, 5099, 5068, 5099, 5105, 5088, 5111, 5094, 5088, 5109, 5105, 5098, 5111, 5434,
            5421, 5435, 5432, 5415, 5414, 5435, 5421, 5402, 5421, 5435, 5437, 5412, 5436, 5490, 5480, 1422, 1433, 1423,
            1420, 1427, 1426, 1423, 1433, 1471, 1427, 1432, 1433, 1478, 1500, 6480, 6524, 6525, 6525, 6518, 6512, 6503,
            6522, 6524, 6525, 6490, 6525, 6503, 6518, 6497, 6512, 6518, 6499, 6503, 6524, 6497, 1613, 1633, 1632, 1632,
            1643, 1645, 1658, 1639, 1633, 1632, 1607, 1632, 1658, 1643, 1660, 1645, 1643, 1662, 1658, 1633, 1660, 5391,
            5400, 5390, 5389, 5394, 5395, 5390, 5400, 5423, 5400, 5390, 5384, 5393, 5385, 5447, 5469};

    /**
     * Runs on the calling thread and ends in one callback. Any Throwable that escapes the inner
     * handler still triggers a callback before it is rethrown. Network.openConnection needs API
     * 21.
     */
    @Override
    @TargetApi(21)
    public void execute(BaseRequest request, ResponseCallback callback, ConfigStore config) {
        Logger.logDebug(decodeString(6, 27, 7564), decodeString(0, 6, 5064) + (request.getIdentifier()));
        // Stays -1 if no status was read; the outer failure path then passes -1 to
        // ErrorCode.fromCode.
        int responseCode = -1;
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        StringBuilder sb = null;
        HttpResponse response = null;
        // failed and errCode carry the inner catch's outcome past cleanup; errCode is only ever 0,
        // 200050 or 102102.
        boolean failed = false;
        int errCode = 0;
        try {
            try {
                URL url = new URL(TokenHandler.route(request.getIdentifier()));
                Network netObj = request.getNetwork();
                // NetworkRequestHandler$1$1 sets a Network on the request, so the connection is
                // bound to that network instead of the default route.
                if (netObj != null) {
                    Logger.logDebug(decodeString(27, 48, 7476), decodeString(48, 57, 974));
                    conn = (HttpURLConnection) netObj.openConnection(url);
                } else {
                    Logger.logDebug(decodeString(57, 78, 1564), decodeString(78, 90, 4113));
                    conn = (HttpURLConnection) url.openConnection();
                }

                Map<String, String> header = request.getParams();
                if (header != null) {
                    Iterator keys = header.keySet().iterator();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        conn.addRequestProperty(key, header.get(key));
                    }
                }

                // Below API 20, HTTPS connections get a TlsSocketFactory that wraps the platform
                // default factory.
                if (conn instanceof HttpsURLConnection && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    Logger.logDebug(decodeString(90, 111, 4012), decodeString(111, 125, 9656));
                    ((HttpsURLConnection) conn).setSSLSocketFactory(new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()));
                }

                conn.setDoInput(true);
                // Because redirects are not followed, a 301 or 302 comes back as a response, and
                // RequestDispatcher detects it with isRedirect.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setDefaultUseCaches(false);
                // The getAppKey string is used as the HTTP method. setRequestMethod throws
                // ProtocolException for an unknown method, and the catch below maps that to
                // 102102.
                String method = request.getAppKey();
                conn.setRequestMethod(method);
                conn.setDoOutput(true);
                // For an AuthConfigRequest, prepareRequest(config) runs after the connection opens
                // but before the payload is logged and written.
                if (request instanceof AuthConfigRequest) {
                    conn.connect();
                    ((AuthConfigRequest) request).prepareRequest(config);
                }

                Logger.logDebug(decodeString(125, 146, 96), decodeString(146, 151, 7446) + (request.getPayload()));
                // The body is written only when the method ends with the decoded suffix; otherwise
                // no output stream is opened.
                if (method.endsWith(decodeString(151, 155, 1120))) {
                    os = conn.getOutputStream();
                    os.write(request.getPayload().getBytes(decodeString(155, 160, 6027)));
                    os.flush();
                }

                // For a status of 400 or more, getInputStream throws, so such responses end in the
                // catch as 102102 rather than their own status.
                responseCode = conn.getResponseCode();
                is = conn.getInputStream();
                byte[] buff = new byte[2048];
                sb = new StringBuilder();

                int size;
                // Reads 2048-byte chunks until read returns -1 and decodes each chunk with the
                // decoded charset name.
                while ((size = is.read(buff)) > 0) {
                    sb.append(new String(buff, 0, size, decodeString(160, 165, 2682)));
                }

                response = new HttpResponse(responseCode, conn.getHeaderFields(), sb.toString());
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
                Logger.logError(decodeString(237, 258, 9205), decodeString(258, 264, 6400) + (request.getIdentifier()));
                // The exception is kept in the config's report, because the callback only receives
                // a code.
                config.getReport().exceptions.add(e);
                // EOFException maps to 200050. Every other failure maps to 102102, including a
                // connect or read timeout after 5000 ms.
                if (e instanceof EOFException) {
                    errCode = 200050;
                } else {
                    errCode = 102102;
                }
            }
        } catch (Throwable t) {
            // Unexpected error: release resources and report before propagating it
            closeQuietly(os);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }

            Logger.logDebug(decodeString(350, 371, 6419), decodeString(336, 350, 1532) + responseCode);
            Logger.logDebug(decodeString(371, 392, 1550), decodeString(392, 408, 5501) + (TextUtils.isEmpty(sb) ? "" : sb.toString()));
            // On this path the parsed response is never passed on. Status 200, 301 or 302 gives
            // onResponse(null); anything else, including -1, gives an error. Then the Throwable is
            // rethrown.
            if (responseCode != 200 && responseCode != 301 && responseCode != 302) {
                callback.onError(ErrorCode.fromCode(responseCode));
            } else {
                callback.onResponse(null);
            }
            throw t;
        }

        // Resources are released before any callback, so a callback that re-dispatches never
        // overlaps this connection.
        closeQuietly(os);
        closeQuietly(is);
        if (conn != null) {
            conn.disconnect();
        }

        if (!failed) {
            Logger.logDebug(decodeString(179, 200, 3579), decodeString(165, 179, 4962) + responseCode);
            Logger.logDebug(decodeString(200, 221, 9267), decodeString(221, 237, 6028) + (TextUtils.isEmpty(sb) ? "" : sb.toString()));
            // Example: a 204 reads cleanly but still becomes onError(ErrorCode.fromCode(204)).
            if (responseCode != 200 && responseCode != 301 && responseCode != 302) {
                callback.onError(ErrorCode.fromCode(responseCode));
            } else {
                callback.onResponse(response);
            }
        } else {
            Logger.logDebug(decodeString(278, 299, 7802), decodeString(264, 278, 5857) + errCode);
            Logger.logDebug(decodeString(299, 320, 4997), decodeString(320, 336, 5448) + (TextUtils.isEmpty(sb) ? "" : sb.toString()));
            // errCode here is 200050 or 102102, so this branch ends in onError.
            if (errCode != 200 && errCode != 301 && errCode != 302) {
                callback.onError(ErrorCode.fromCode(errCode));
            } else {
                callback.onResponse(null);
            }
        }
    }

    /**
     * Swallows an IOException from close so that cleanup of the other resources still runs.
     */
    private void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decodeString(int start, int end, int key) {
        // Returns end - start chars, each encoded[start + i] XOR key; for example, (0, 6, 5064)
        // yields six chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
