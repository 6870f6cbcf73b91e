/*
 * Posts string or map payloads over HTTPS on an AsyncTask and turns JSON replies into typed
 * results. Callers use postHttps or postHttpsStrict, which build an HttpTask. Its doInBackground
 * runs postHttpsInternal, which opens the connection, applies setHeader, writes the body, reads
 * the reply with is2String and returns it. onPostExecute then hands that string, or null on
 * failure, to the HttpCallback on the main thread. transform later wraps a reply in a
 * GLProtoResult and, on success, passes one field to a Processor. Every literal text here, such as
 * header names, charsets and log tags, comes from decodeString over the shared encodedChars table.
 */
package com.netease.gl.glidentify.http;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.GLProtoResult;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.utils.DLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Read only through decodeString, and each call names a start, end and key. The slices must
     * stay aligned with those calls, and changing any entry changes the decoded text of every call
     * that covers it.
     */
    private static short[] encodedChars ={-13513, -13513, -13513, -13513, -13513, -13513, -13513, -13513, -13513, 
            -13513, -8805, -8812, -8802, -8824, -8811, -8813, -8802, -8795, 
            -8813, -8802, -10011, -9991, -9991, -9987, -10163, -10166, -10174, 
            -10169, -10229, -10145, -10172, -10229, -10164, -10162, -10145, 
            -10229, -10166, -10171, -10161, -10151, -10172, -10174, -10161, 
            -10229, -10174, -10161, -31321, -31301, -31301, -31297, -28640, 
            -28639, -28621, -28552, -28563, -28207, -28211, -28211, -28215, 
            -19109, -19186, -19191, -19177, -19109, -19135, -19109, -21595, 
            -21574, -21594, -21599, -19054, -19006, -18989, -19008, -18989, 
            -18977, -19054, -19064, -19054, -27371, -27372, -27386, -27283, 
            -27272, -23376, -23326, -23307, -23325, -23328, -23297, -23298, 
            -23325, -23307, -23376, -23309, -23297, -23308, -23307, -23376, 
            -23382, -23376, -17295, -17348, -17374, -17354, -17295, -17301, 
            -17295, -16663, -16709, -16724, -16710, -16708, -16731, -16707, 
            -16663, -16653, -16663, 12230, 12266, 12267, 12273, 12256, 12267, 
            12273, 12200, 12241, 12284, 12277, 12256, 10044, 10029, 10029, 
            10033, 10036, 10046, 10044, 10025, 10036, 10034, 10035, 10098, 
            10039, 10030, 10034, 10035, 16212, 16242, 16229, 16186, 16212, 
            16251, 16254, 16242, 16249, 16227, 16195, 16238, 16231, 16242, 
            9342, 9339, 13052, 13018, 13005, 12946, 13051, 13018, 13001, 
            13014, 13020, 13018, 16053, 16019, 16004, 16091, 16034, 16025, 
            16029, 16019, 16024, 9113, 9151, 9128, 9207, 9100, 9151, 9128, 
            9129, 9139, 9141, 9140, 13895, 13912, 13890, 13912, 13892, 11506, 
            11502, 11502, 11498, 15023, 15079, 15082, 15086, 15083, 15082, 
            15101, 15023, 15029, 14600, 10802, 10792, 10802, 18780, 18763, 
            18781, 18779, 18754, 18778, 17472, 17500, 17500, 17496};

    /**
     * Log tag built from the last four entries of the table, 220 to 224.
     */
    public static String TAG = decodeString(220, 224, 17448);

    /**
     * In milliseconds and applied by setHeader to every connection, so a connect waits up to 15 s
     * and each read up to 30 s.
     */
    private static final int CONNECT_TIME_OUT_DEFAULT = 15000;
    private static final int READ_TIME_OUT_DEFAULT = 30000;

    public interface HttpCallback {
        void onResult(String result);
    }

    public interface Processor<T> {
        T handle(String data);
    }

    /**
     * Runs one POST off the main thread. The four fields are set at construction and read in
     * doInBackground, and like any AsyncTask an instance can be executed only once.
     */
    public static class HttpTask extends AsyncTask<Void, Void, String> {
        String param;
        String url;
        HttpCallback httpCallback;
        boolean ignoreCode;

        /**
         * Defaults the flag to true, which makes a non-200 status produce a null result.
         */
        public HttpTask(String url, String param, HttpCallback httpCallback) {
            this(url, param, httpCallback, true);
        }

        public HttpTask(String url, String param, HttpCallback httpCallback, boolean ignoreCode) {
            this.url = url;
            this.param = param;
            this.httpCallback = httpCallback;
            this.ignoreCode = ignoreCode;
        }

        /**
         * Runs on the main thread with the background result; with no callback the result is
         * dropped.
         */
        @Override
        protected void onPostExecute(String result) {
            HttpCallback httpCallback = this.httpCallback;
            if (httpCallback != null) {
                httpCallback.onResult(result);
            }
        }

        /**
         * The ignoreCode field becomes postHttpsInternal's checkCode argument, so true here means
         * the status is checked.
         */
        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtils.postHttpsInternal(url, param, ignoreCode);
        }
    }

    /**
     * A null map, or a null from map2Json, sends an empty body, and postHttpsInternal then writes
     * no output at all.
     */
    public static void postHttps(String urlString, Map<String, Object> paramMap, HttpCallback httpCallback) {
        String json = new String();
        if (paramMap != null) {
            JSONObject jsonObject = JsonOrgUtils.map2Json(paramMap);
            if (jsonObject != null) {
                json = jsonObject.toString();
            }
        }
        postHttps(urlString, json, httpCallback);
    }

    /**
     * Passes false, so the reply body is returned whatever the status code.
     */
    public static void postHttpsStrict(String urlString, Map<String, Object> paramMap, HttpCallback httpCallback) {
        postHttps(urlString, JsonOrgUtils.map2Json(paramMap).toString(), httpCallback,false);
    }

    public static void postHttpsStrict(String urlString, String param, HttpCallback httpCallback) {
        postHttps(urlString, param, httpCallback,false);
    }

    public static void postHttps(String urlString, String param, HttpCallback httpCallback) {
        postHttps(urlString, param, httpCallback, true);
    }

    /**
     * Every overload ends here. The task is started with execute, so the result always arrives
     * later through the callback, never as a return value.
     */
    public static void postHttps(String urlString, String param, HttpCallback httpCallback, boolean ignoreCode) {
        new HttpTask(urlString, param, httpCallback, ignoreCode).execute(new Void[0]);
    }

    /**
     * Returns the response body. It returns null for an empty or unparsable URL, for any
     * exception, or, when checkCode is true, for a status other than 200. A URL whose scheme does
     * not open an HttpsURLConnection fails the cast below, and that is caught and also gives null.
     */
    private static String postHttpsInternal(String urlString, String param, boolean checkCode) {
        // Log tag for this method, from slice 55 to 59.
        String decodeString = decodeString(55, 59, -28231);
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        if (!verifyURL(urlString)) {
            return null;
        }
        HttpsURLConnection httpsURLConnection = null;
        try {
            URL url = new URL(urlString);
            DLog.d(decodeString, decodeString(59, 66, -19077) +urlString);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setRequestMethod(decodeString(66, 70, -21515));
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setUseCaches(false);
            // Timeouts and headers have to be set before connect, since a connected
            // HttpsURLConnection refuses new request properties.
            setHeader(httpsURLConnection);
            httpsURLConnection.connect();
            // The body is written only when it is non-empty. Writing after connect works because
            // setDoOutput was set, and closing the writer flushes it.
            if (!TextUtils.isEmpty(param)) {
                DLog.d(decodeString, decodeString(70, 79, -19022) + param);
                // The charset name comes from slice 79 to 84.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpsURLConnection.getOutputStream(), decodeString(79, 84, -27328)));
                bufferedWriter.write(param);
                bufferedWriter.close();
            }
            // This first getResponseCode call sends the request and reads the status; the later
            // call reuses the cached value.
            DLog.d(decodeString, decodeString(84, 101, -23408) + httpsURLConnection.getResponseCode() + decodeString(101, 108, -17327) + httpsURLConnection.getResponseMessage());
            // For statuses of 400 and above getInputStream throws. Such replies go to the catch
            // below and return null whatever checkCode says.
            String response = is2String(httpsURLConnection.getInputStream());
            DLog.d(decodeString, decodeString(108, 118, -16695) + response);
            // When the code is checked, anything but 200 yields null
            if (checkCode && httpsURLConnection.getResponseCode() != 200) {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
                return null;
            } else if (httpsURLConnection == null) {
                return response;
            } else {
                httpsURLConnection.disconnect();
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(decodeString, e.toString());
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            return null;
        } catch (Throwable throwable) {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            throw throwable;
        }
    }

    /**
     * Reads line by line, joins the lines with no separator and trims, so lines "a" and "b " give
     * "ab". Returns null if reading throws. It closes the reader in every case, which also closes
     * the underlying stream.
     */
    public static String is2String(InputStream inputStream) {
        String result;
        // Log tag from slice 46 to 50; the reader's charset comes from slice 50 to 55.
        String decodeString = decodeString(46, 50, -31281);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, decodeString(50, 55, -28587)));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                builder.append(readLine);
            }
            result = builder.toString().trim();
            return result;
        } catch (Exception e) {
            DLog.e(decodeString, e.toString());
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    DLog.e(decodeString, e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the secure setting whose key is decoded from slice 10 to 20, using the context held
     * by GLIdentifyProfile. With no context, or when the lookup throws, it returns the fallback
     * string decoded from slice 0 to 10 instead. setHeader sends the result as a request header.
     */
    public static String getAndroidID() {
        Context context = GLIdentifyProfile.getContext();
        String decodeString = decodeString(0, 10, -13561);
        if (context == null) {
            return decodeString;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), decodeString(10, 20, -8710));
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(decodeString(20, 24, -10099), decodeString(24, 46, -10197));
            return decodeString;
        }
    }

    /**
     * Sets both timeouts, collects the headers in a map, then copies each entry onto the
     * connection and into the debug log. The token header is added only when GLIdentifyProfile
     * holds a non-empty token; it is still sent, but its value is logged as three asterisks.
     * HashMap order is unspecified, so headers are applied and logged in no fixed order. A null
     * connection is ignored.
     */
    private static void setHeader(HttpsURLConnection httpsURLConnection) {
        if (httpsURLConnection != null) {
            httpsURLConnection.setConnectTimeout(CONNECT_TIME_OUT_DEFAULT);
            httpsURLConnection.setReadTimeout(READ_TIME_OUT_DEFAULT);
            HashMap headers = new HashMap();
            headers.put(decodeString(118, 130, 12165), decodeString(130, 146, 10077));
            headers.put(decodeString(146, 160, 16151), decodeString(160, 162, 9291));
            // Read again on every request, so each header map carries the current value.
            String androidID = getAndroidID();
            headers.put(decodeString(162, 172, 12991), androidID);
            if (!TextUtils.isEmpty(GLIdentifyProfile.getSDKToken())) {
                headers.put(decodeString(172, 181, 16118), GLIdentifyProfile.getSDKToken());
            }
            headers.put(decodeString(181, 192, 9178), decodeString(192, 197, 13942));
            String tag = decodeString(197, 201, 11418);
            DLog.d(tag, decodeString(201, 210, 14991));
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                httpsURLConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                String loggedValue = (String) entry.getValue();
                // Keep the SDK token out of the log
                if (decodeString(172, 181, 16118).equals(entry.getKey())) {
                    loggedValue = "***";
                }
                DLog.d(tag, decodeString(210, 211, 14632) + ((String) entry.getKey()) + decodeString(211, 214, 10770) + loggedValue);
            }
        }
    }

    public static boolean verifyURL(String urlString) {
        if (urlString == null) {
            return false;
        }
        try {
            new URL(urlString);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Always returns a GLResult carrying the reply's GLProtoResult. Data is attached only when
     * four things hold: the code is 200, the object has the field named by slice 214 to 220, the
     * processor is non-null, and that field's string is non-null. If the processor throws, the
     * exception is caught and the result has no data. When createJsonObject yields null, the
     * GLProtoResult gets code -1 and no field is read.
     */
    public static <T> GLResult<T> transform(String json, Processor<T> processor) {
        String decodeString = decodeString(214, 220, 18734);
        JSONObject createJsonObject = JsonOrgUtils.createJsonObject(json);
        GLProtoResult protoResult = new GLProtoResult(createJsonObject);
        if (protoResult.isSuccess() && createJsonObject != null) {
            try {
                if (!createJsonObject.has(decodeString) || processor == null) {
                    return new GLResult<>(protoResult);
                }
                String string = JsonOrgUtils.getString(createJsonObject, decodeString);
                if (string != null) {
                    return new GLResult<>(protoResult, processor.handle(string));
                }
                return new GLResult(protoResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new GLResult<>(protoResult);
    }

    // XOR-decodes a slice of encodedChars
    private static String decodeString(int start, int end, int key) {
        // The output has end minus start chars, and the slice must lie inside the table or the
        // read throws. For example (55, 59, key) yields four chars, each being encodedChars[55 +
        // i] XOR key cast to char.
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(data);
    }

}
