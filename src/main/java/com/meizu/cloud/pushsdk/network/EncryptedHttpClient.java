/*
 * Sends one encrypted, gzip-compressed request per call to a fixed endpoint and wraps the status
 * code and body in an HttpResponse. request first adds one header taken from SecretKeyStore,
 * preferring a stored token over the encoded encrypted key. executeRequest then encrypts and
 * Base64-encodes the payload, writes it and reads the reply. One header from each response is
 * written back to SecretKeyStore as the token, so later requests send it instead of the key. Every
 * literal string is rebuilt at run time by decodeString from the shared encodedChars table, and
 * failures reach the caller as null rather than as exceptions.
 */
package com.meizu.cloud.pushsdk.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedHttpClient {
    /**
     * Created once by getInstance and then shared; its state comes from the Context passed on the
     * first call.
     */
    private static volatile EncryptedHttpClient instance;
    private static final String TAG = EncryptedHttpClient.class.getSimpleName();

    private static final Object LOCK = new Object();

    /**
     * Packed character data for every literal this class uses. Each decodeString call reads its
     * own half-open slice with its own XOR key, so the slice bounds and keys at the call sites
     * must stay in step with this array.
     */
    private static short[] encodedChars = new short[] { 4650, 4652, 4663, 4727, 4663, 4668, 4653, 4727, 4657,
            4653, 4653, 4649, 4727, 4664, 4661, 4661, 4662, 4654, 4619, 4668, 4650, 4653, 4651, 4656, 4666, 4653, 4668,
            4669, 4625, 4668, 4664, 4669, 4668, 4651, 4650, 7638, 7632, 7639, 7623, 1770, 1791, 1791, 1770, 1768, 1763,
            1707, 1779, 1748, 1784, 1748, 1760, 1774, 1778, 1713, 1707, 7370, 7359, 7361, 7359, 7385, 7415, 7403, 1419,
            1438, 1438, 1419, 1417, 1410, 1482, 1426, 1461, 1419, 1461, 1409, 1423, 1427, 1488, 1482, 2871, 2882, 2862,
            2882, 2852, 2826, 2838, 6648, 6541, 6643, 6541, 6635, 6597, 6617, 5076, 5078, 5063, 5011, 5067, 5100, 5056,
            5100, 5080, 5078, 5066, 5011, 5006, 5011, 6473, 6485, 6485, 6481, 6482, 6427, 6414, 6414, 6479, 6478, 6483,
            6476, 6464, 6412, 6468, 6489, 6485, 6468, 6483, 6479, 6464, 6477, 6412, 6466, 6478, 6477, 6477, 6468, 6466,
            6485, 6415, 6476, 6468, 6472, 6491, 6484, 6415, 6466, 6478, 6476, 6414, 6481, 6484, 6482, 6473, 6414, 6464,
            6479, 6469, 6483, 6478, 6472, 6469, 6414, 6468, 6489, 6485, 6468, 6483, 6479, 6464, 6477, 6414, 6464, 6469,
            6469, 6415, 6469, 6478, 3775, 3731, 3730, 3730, 3737, 3743, 3720, 3733, 3731, 3730, 2495, 2481, 2481, 2468,
            2553, 2485, 2488, 2493, 2466, 2481, 8999, 8972, 8965, 8982, 8983, 8961, 8976, 6639, 6638, 6652, 6551, 6530,
            593, 637, 636, 614, 631, 636, 614, 575, 582, 619, 610, 631, 7118, 7135, 7135, 7107, 7110, 7116, 7118, 7131,
            7110, 7104, 7105, 7040, 7127, 7042, 7128, 7128, 7128, 7042, 7113, 7104, 7133, 7106, 7042, 7130, 7133, 7107,
            7114, 7105, 7116, 7104, 7115, 7114, 7115, 6085, 6121, 6120, 6130, 6115, 6120, 6130, 6059, 6083, 6120, 6117,
            6121, 6114, 6127, 6120, 6113, 8886, 8875, 8888, 8865, 7481, 7477, 7486, 7487, 7546, 7527, 7546, 4289, 4300,
            4295, 4314, 4227, 4254, 4227, 846, 834, 841, 840, 7708, 7691, 7695, 7682, 7741, 7706, 7708, 7687, 7680,
            7689, 7742, 7695, 7708, 7706, 7740, 7691, 7711, 7707, 7691, 7709, 7706, 7758, 7691, 7708, 7708, 7681, 7708,
            7758, 897, 943, 947, 999, 926, 931, 935, 943, 933, 959, 958, 2848, 2850, 2867, 2919, 2860, 2850, 2878, 2835,
            2862, 2858, 2850, 2856, 2866, 2867, 2919, 2938, 2919 };

    /**
     * Builds a string of n2 - n characters where character i is encodedChars[n + i] XOR n3; for
     * example decodeString(35, 39, 7586) reads entries 35 to 38 and yields four characters. n2
     * below n makes the array size negative and throws, and n2 past the array length throws on
     * indexing.
     */
    private static String decodeString(int n, int n2, int n3) {
        char[] array = new char[n2 - n];

        for (int i = 0; i < n2 - n; i++)
            array[i] = (char) (encodedChars[n + i] ^ n3);

        return new String(array);
    }

    /**
     * Sets a JVM-wide system property, then initializes SecretKeyStore with the context, so that
     * it runs before any SecretKeyStore.getInstance() call made by this class; a failure to set
     * the property is only printed and construction continues.
     */
    private EncryptedHttpClient(Context context) {
        try {
            System.setProperty(decodeString(0, 35, 4697), decodeString(35, 39, 7586));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SecretKeyStore.init(context);
    }

    /**
     * Double-checked creation under LOCK: the outer null check skips locking once the instance
     * exists, and the inner one stops two threads that both saw null from each building a client.
     * The context argument is ignored after the first successful call.
     */
    public static EncryptedHttpClient  getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new EncryptedHttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the given map, or a new one when it is null, with at most one entry added: the
     * stored token under one header name if it is non-empty, otherwise the encoded encrypted key
     * under another name if that is non-empty, otherwise nothing. A non-null caller map is changed
     * in place.
     */
    private Map<String, String> addCacheInfo(Map<String, String> param) {
        if (param == null) {
            param = new HashMap<String, String>(2);
        }
        byte[] token = SecretKeyStore.getInstance().getToken();
        if(token != null && token.length >0){
            String tokenStr = new String(token);
            DebugLogger.d(TAG, decodeString(39, 55, 1675));
            param.put(decodeString(55, 62, 7314), tokenStr);
        }else{
           byte[] encode =  SecretKeyStore.getInstance().getEncodedEncryptedKey();
            if(encode!=null && encode.length >0){
                String encodeStr = new String(SecretKeyStore.getInstance().getEncodedEncryptedKey());
                DebugLogger.d(TAG, decodeString(62, 78, 1514) + encodeStr);
                param.put(decodeString(78, 85, 2927), encodeStr);
            }
        }
        return param;
    }

    /**
     * Compresses data with gzip straight into the request body. close() is what writes the gzip
     * trailer and closes the connection stream, since flush() alone leaves the stream incomplete,
     * so the finally block is needed even when write succeeds. Errors from close are dropped,
     * while errors from opening or writing still propagate.
     */
    private void writeGzipBody(HttpURLConnection connection, byte[] data) throws IOException {
        OutputStream output = null;
        try {
            output = new GZIPOutputStream(connection.getOutputStream());
            output.write(data);
            output.flush();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    // NO-OP
                }
            }
        }
    }

    /**
     * Copies one named response header into SecretKeyStore as the new token when it is non-empty,
     * which makes addCacheInfo send the token instead of the key on later requests. A missing or
     * empty header leaves the stored token unchanged.
     */
    private void saveResponseHeader(URLConnection connection) {
        try {
            String headerValue = connection.getHeaderField(decodeString(85, 92, 6560));
            DebugLogger.d(TAG, decodeString(92, 106, 5043));
            if (!TextUtils.isEmpty(headerValue))
                SecretKeyStore.getInstance().setToken(headerValue);
        } catch (NullPointerException e) {
            // NO-OP
        }
    }

    /**
     * Reads the stream to its end one byte at a time into memory and returns all the bytes; an
     * empty stream gives an empty array, never null.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int next = inputStream.read();
            while (next > -1) {
                outputStream.write(next);
                next = inputStream.read();
            }
            return outputStream.toByteArray();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                // NO-OP
            }
        }
    }

    /**
     * Performs one round trip. Returns null at once when data is null or the URL does not parse,
     * and null when writing or reading fails; otherwise returns the status code with the raw body.
     * Exceptions from opening or configuring the connection propagate to request.
     */
    private HttpResponse executeRequest(String method, Map<String, String> param, String data) throws Exception {

        HttpResponse httpResponse = null;
        if(data == null)
            return httpResponse;
        String content = null;
        byte[] plainByte = data.getBytes();
        // The payload is encrypted as the platform-default-charset bytes of data. If encrypt
        // returns null, content stays null and the request goes out with no body.
        byte[] entryptedBody = SecretKeyStore.getInstance().encrypt(plainByte);
        if (entryptedBody != null) {
            content = new String(Base64.encode(entryptedBody, Base64.NO_WRAP));
        }
        URL url = null;
        try {
            // The endpoint is fixed; callers choose only the method, the headers and the payload.
            url = new URL(decodeString(106, 175, 6433));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return httpResponse;
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // Connect and read each give up after 30 seconds, which surfaces as an exception caught
        // below and a null result.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        // Four fixed headers are set first and the caller entries after them. setRequestProperty
        // replaces the value of an existing key, so a caller entry with the same name wins.
        connection.setRequestProperty(decodeString(175, 185, 3836), decodeString(185, 195, 2516));
        connection.setRequestProperty(decodeString(195, 202, 9060), decodeString(202, 207, 6586));
        connection.setRequestProperty(decodeString(207, 219, 530), decodeString(219, 252, 7087));
        connection.setRequestProperty(decodeString(252, 268, 6022), decodeString(268, 272, 8913));
        if (param != null && param.size () > 0) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        InputStream inputStream = null;
        try {
            if (content != null) {
                writeGzipBody(connection, content.getBytes());
            }
            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status line arrives.
            int statusCode = connection.getResponseCode();
            DebugLogger.d(TAG, decodeString(272, 279, 7514) + statusCode);
            // The header is saved before the body is read, so the token is stored even when
            // reading the body then fails.
            saveResponseHeader(connection);
            logResponseHeader(connection);
            // HttpURLConnection throws here for error statuses such as 404 or 500, so those end in
            // the catch block and the method returns null rather than a response carrying that
            // status.
            inputStream = connection.getInputStream();
            byte[] body = null;
            if (inputStream != null) {
                byte[] response = readStream(inputStream);
                if (response != null) {
                    String strResp = new String(response);
                    DebugLogger.d(TAG, decodeString(279, 286, 4259) + strResp);
                    try {
                        // A body that is not JSON, or lacks the field, only prints a stack trace;
                        // the raw body is still returned.
                        JSONObject respJson = new JSONObject(strResp);
                        respJson.getInt(decodeString(286, 290, 813));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                body = response;
            }
            // The body text uses the platform default charset. body is null only when
            // getInputStream returned null.
            httpResponse = new HttpResponse(statusCode, body == null ? null : new String(body));
        } catch (Exception e) {
            DebugLogger.e(TAG, decodeString(290, 318, 7790)+ e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // NO-OP
                }
            }
            // disconnect runs on every path once the connection has been opened, including
            // failures.
            connection.disconnect();
        }
        return httpResponse;
    }

    /**
     * Logs one response header for debugging only; nothing is stored.
     */
    private void logResponseHeader(URLConnection connection) {
        try {
            String headerValue = connection.getHeaderField(decodeString(318, 329, 970));
            DebugLogger.d(TAG, decodeString(329, 346, 2887) + headerValue);
        } catch (NullPointerException e) {
            // NO-OP
        }
    }

    /**
     * Public entry point: adds the SecretKeyStore header to param, then runs the request. Any
     * exception from executeRequest is printed and turned into null, so callers get either a
     * response or null, never an exception.
     */
    public HttpResponse request(String method, Map<String, String> param, String data){
        Map<String, String> params = addCacheInfo(param);
         HttpResponse result = null;
        try {
            result = executeRequest(method, params, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
