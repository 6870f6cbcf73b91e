/*
 * Performs one HTTP or HTTPS request and turns the outcome into a RequestResult that holds either
 * parsed JSON plus header-derived content, or an error object built by AuthErrors. request picks a
 * path by URL prefix. Each path opens a connection through the inherited HttpConnector helpers,
 * reads the body on status 200, follows 302 by calling request again, and maps other statuses and
 * exceptions to numbered errors. The RequestConfig is shared across a redirect chain: its redirect
 * counter and direct-IP switch are changed in place, and its logKey ties every outcome to one
 * LogManager entry. All literal text is rebuilt at runtime by decrypt from one shared short array.
 */
package cn.com.chinatelecom.account.api.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.device.AuthErrors;
import cn.com.chinatelecom.account.api.device.DataStore;
import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.device.NetworkUtils;
import cn.com.chinatelecom.account.api.device.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Supplies the request strategy; opening connections and network binding come from HttpConnector.
 */
public final class HttpRequester extends HttpConnector {
    /**
     * Each string literal is a contiguous slice of this array, chosen by start and end index and
     * XOR-ed with a per-slice mask. Every index range used below depends on the exact position of
     * each element, so inserting or removing elements shifts every later slice.
     */
    private static short[] encodedStrings = {5768, 6168, 6203, 6199, 6197, 6176, 6205, 6203, 6202, 4718, 4727, 4735, 4718, 4722,
            4725, 4734, 4666, 4640, 4666, 3472, 3567, 3544, 3545, 3540, 3535, 3544, 3550, 3529, 3485, 3536, 3538, 3535,
            3544, 3485, 3529, 3541, 3548, 3539, 3485, 3468, 3469, 3485, 3529, 3540, 3536, 3544, 3534, 4451, 4436, 4437,
            4440, 4419, 4436, 4434, 4421, 4369, 4444, 4446, 4419, 4436, 4369, 4421, 4441, 4432, 4447, 4369, 4352, 4353,
            4369, 4421, 4440, 4444, 4436, 4418, 7247, 9184, 9134, 9122, 9129, 9128, 9197, 9207, 9197, 2315, 2332, 2314,
            2313, 2326, 2327, 2314, 2332, 2393, 2330, 2326, 2333, 2332, 2393, -2461, 641, 8691, 4502, 4522, 4528, 4525,
            4533, 4515, 4512, 4526, 4519, 4578, 4600, 4578, 8776, 8820, 8814, 8819, 8811, 8829, 8830, 8816, 8825, 8753,
            935, 7291, 3973, 8363, 8365, 8359, 8346, 8321, 8327, 8338, 8342, 8331, 8333, 8332, 8386, 8408, 8386, 6199,
            6193, 6203, 6150, 6173, 6171, 6158, 6154, 6167, 6161, 6160, 6227, 7210, 7958, 5002, 7687, 7740, 7737, 7740,
            7741, 7717, 7740, 7706, 7741, 7713, 7718, 7703, 7722, 7729, 7735, 7714, 7718, 7739, 7741, 7740, 7794, 7784,
            7794, 8854, 8877, 8872, 8877, 8876, 8884, 8877, 8843, 8876, 8880, 8887, 8838, 8891, 8864, 8870, 8883, 8887,
            8874, 8876, 8877, 8942, 7570, 6957, 5773, 1729, 1789, 1777, 1785, 1783, 1766, 1734, 1787, 1791, 1783, 1789,
            1767, 1766, 1751, 1770, 1777, 1783, 1762, 1766, 1787, 1789, 1788, 1714, 1704, 1714, 3009, 3014, 3031, 3021,
            1532, 2786, 4050, 4081, 4093, 4095, 4074, 4087, 4081, 4080, 4856, 2051, 2126, 2118, 2135, 2123, 2124, 2119,
            2051, 2073, 2051, 7484, 7491, 7540, 7541, 7544, 7523, 7540, 7538, 7525, 7473, 7548, 7550, 7523, 7540, 7473,
            7525, 7545, 7536, 7551, 7473, 7456, 7457, 7473, 7525, 7544, 7548, 7540, 7522, 9644, 9627, 9626, 9623, 9612,
            9627, 9629, 9610, 9694, 9619, 9617, 9612, 9627, 9694, 9610, 9622, 9631, 9616, 9694, 9679, 9678, 9694, 9610,
            9623, 9619, 9627, 9613, 5365, 6477, 6403, 6415, 6404, 6405, 6464, 6490, 6464, 3084, 3172, 3160, 3160, 3164,
            3084, 3166, 3145, 3167, 3164, 3139, 3138, 3167, 3145, 3084, 3151, 3139, 3144, 3145, 3084, 3094, 7207, 9538,
            4586, 4566, 4556, 4561, 4553, 4575, 4572, 4562, 4571, 4499, 2214, 7683, 7743, 7717, 7736, 7712, 7734, 7733,
            7739, 7730, 7799, -7859, 7017, 1418, 1010, 1012, 1022, 963, 984, 990, 971, 975, 978, 980, 981, 918, 3173,
            4437, 4435, 4441, 4452, 4479, 4473, 4460, 4456, 4469, 4467, 4466, 4412, -4602, 1538, 8608, 3290, 3297, 3300,
            3297, 3296, 3320, 3297, 3271, 3296, 3324, 3323, 3274, 3319, 3308, 3306, 3327, 3323, 3302, 3296, 3297, 3234,
            9793, 3033, 3042, 3047, 3042, 3043, 3067, 3042, 3012, 3043, 3071, 3064, 3017, 3060, 3055, 3049, 3068, 3064,
            3045, 3043, 3042, 2988, -2922, 571, 3683, 143, 179, 191, 183, 185, 168, 136, 181, 177, 185, 179, 169, 168,
            153, 164, 191, 185, 172, 168, 181, 179, 178, 241, 4622, 4211, 4175, 4163, 4171, 4165, 4180, 4212, 4169,
            4173, 4165, 4175, 4181, 4180, 4197, 4184, 4163, 4165, 4176, 4180, 4169, 4175, 4174, 4096, -4294, 4538, 4518,
            4518, 4514, 4513, 7769};
    /**
     * Tag used by every CtAuth log call here, built once at class load from a one-element slice.
     */
    private static String logTag=decrypt(489,490,7739);

    /**
     * Builds a string by XOR-ing each element in [from, to) with mask and casting it to char, so
     * the result has to-from characters; for example, decrypt(1,9,m) reads elements 1 through 8
     * and yields eight characters. An end below the start makes the array size negative and
     * throws, and an index past the array end throws ArrayIndexOutOfBoundsException.
     */
    private static String decrypt(int from,int to,int mask){
        char[] out=new char[to-from];
        for(int i=0;i<to-from;i++)out[i]=(char)(encodedStrings[from+i]^mask);
        return new String(out);
    }

    public HttpRequester(Context ctx) {
        super(ctx);
    }

    @Override
    public final RequestResult request(String url, String requestBody, int responseType, RequestConfig config) {
        url = RequestConfig.route(url);
        // A URL that begins with the five characters decoded from slice 484–489 goes to
        // doHttpsRequest, and any other URL goes to doHttpRequest. Redirects re-enter here, so
        // each hop is dispatched by its own URL.
        if (url.startsWith(decrypt(484,489,4562))) {
            return doHttpsRequest(url, requestBody, responseType, config);
        } else {
            return doHttpRequest(url, requestBody, responseType, config);
        }
    }

    /**
     * Handles the plain-connection path. It returns a result instead of throwing on network or
     * parse failures, because every Throwable is caught and turned into an error object in
     * result.data.
     */
    private RequestResult doHttpRequest(String url, String requestBody, int responseType, RequestConfig config) {
        RequestResult result = new RequestResult();
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            conn = openHttpConnection(url, requestBody, responseType, config);
            // getResponseCode carries out the exchange, so connection, timeout and host failures
            // surface here as the exceptions caught below.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                in = conn.getInputStream();
                StringBuilder response = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                    // readLine drops line terminators, so a one-character separator from the array
                    // is appended after every line, the last one included.
                    response.append(decrypt(231,232,2792));
                }
                // Code 0 is assigned only on status 200, and before the body is parsed.
                result.code = 0;
                String resp = response.toString();
                if (!TextUtils.isEmpty(resp)) {
                    // A body that is not valid JSON throws JSONException, which none of the
                    // specific catches match, so it ends in the Throwable branch with error 80001.
                    result.data = new JSONObject(resp);
                    LogManager.addResponse(config.logKey, result.data, null);
                }
                // Headers are parsed after the body is read. When a store comes back, its content
                // is copied into the result and its file name is attached to this request's log
                // entry.
                DataStore store = ResponseParser.parseHeaders(this.context, conn, true);
                if (store != null) {
                    result.content = store.content;
                    LogManager.getEntry(config.logKey).setFileName(store.fileName);
                }
            } else if (responseCode == 302) {
                // Follow redirects up to 10 times
                if (config.redirectCount < 10) {
                    // The counter lives in the shared config, so it builds up over the whole
                    // chain: at 9 a redirect is still followed and the count becomes 10, and the
                    // next 302 falls through to error 80001.
                    config.redirectCount = config.redirectCount + 1;
                    // Clearing this stops doHttpsRequest from substituting the direct IP on any
                    // later hop of the chain.
                    config.useDirectIp = false;
                    // The redirect target is read from a response header whose name is an
                    // eight-character decoded string.
                    String redirectUrl = conn.getHeaderField(decrypt(232,240,3998));
                    DataStore store = ResponseParser.parseResponseHeaders(conn);
                    LogManager.getEntry(config.logKey).setFileName(store.fileName);
                    int redirectFlag = 0;
                    // redirectFlag becomes 1 only when the redirect headers carry a non-empty
                    // filePath that differs from a one-character decoded value. It is passed as
                    // the responseType of the next request.
                    if (!TextUtils.isEmpty(store.filePath) && !store.filePath.equals(decrypt(240,241,4808))) {
                        redirectFlag = 1;
                    }
                    CtAuth.info(logTag, decrypt(241,251,2083) + redirectFlag);
                    // Returning here skips the 80001 error below. The body is sent only on the
                    // first hop, because requestBody is null on every redirect.
                    return request(redirectUrl, null, redirectFlag, config);
                }
                result.data = AuthErrors.createError(80001, XorCodec.decode(AuthErrors.requestFailedMessage) + decrypt(251,279,7441));
                LogManager.addResponse(config.logKey, result.data, decrypt(279,306,9726));
            } else {
                // Any status other than 200 and 302 becomes error 80002 carrying the request name
                // and the status; for example, a 500 response ends the message with 500.
                result.data = AuthErrors.createError(80002, XorCodec.decode(AuthErrors.badStatusMessage) + decrypt(306,307,5336) + config.requestName + decrypt(307,315,6496) + responseCode);
                String logMessage = decrypt(315,336,3116) + responseCode;
                LogManager.addResponse(config.logKey, result.data, logMessage);
                CtAuth.info(logTag, logMessage);
            }
        } catch (SocketTimeoutException e) {
            // The timeout and unknown-host catches must stay ahead of the IOException catch,
            // because both exception types extend IOException; in the reverse order the code would
            // not compile.
            result.data = AuthErrors.createError(80005, XorCodec.decode(AuthErrors.timeoutMessage) + decrypt(434,435,534) + config.requestName + decrypt(435,436,3662) + e.getMessage());
            CtAuth.warn(logTag, decrypt(436,459,220) + config.requestName + decrypt(459,460,4643) + e.getMessage(), e);
            LogManager.addResponse(config.logKey, result.data, decrypt(460,484,4128) + e.getMessage());
        } catch (UnknownHostException e) {
            result.data = AuthErrors.createError(80006, XorCodec.decode(AuthErrors.unknownHostMessage) + decrypt(388,389,1583) + config.requestName + decrypt(389,390,8589) + e.getMessage());
            CtAuth.warn(logTag, decrypt(390,411,3215) + config.requestName + decrypt(411,412,9836) + e.getMessage(), e);
            LogManager.addResponse(config.logKey, result.data, decrypt(412,434,2956) + e.getMessage());
        } catch (IOException e) {
            // Any other I/O failure maps to 80007.
            result.data = AuthErrors.createError(80007, XorCodec.decode(AuthErrors.ioErrorMessage) + decrypt(360,361,6980) + config.requestName + decrypt(361,362,1447) + e.getMessage());
            CtAuth.warn(logTag, decrypt(362,374,955) + config.requestName + decrypt(374,375,3144) + e.getMessage(), e);
            LogManager.addResponse(config.logKey, result.data, decrypt(375,388,4380) + e.getMessage());
        } catch (Throwable th) {
            // Everything else, including runtime and JSON errors, maps to 80001, the same code
            // used when the redirect chain is exhausted.
            result.data = AuthErrors.createError(80001, XorCodec.decode(AuthErrors.requestFailedMessage) + decrypt(336,337,7178) + config.requestName + decrypt(337,338,9583) + th.getMessage());
            CtAuth.warn(logTag, decrypt(338,348,4542) + config.requestName + decrypt(348,349,2187) + th.getMessage(), th);
            LogManager.addResponse(config.logKey, result.data, decrypt(349,360,7767) + th.getMessage());
        } finally {
            try {
                // The reader is closed before the raw stream. A failure while closing is only
                // printed, so the result already built is still returned.
                if (reader != null) reader.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Handles the secure-connection path with the same status and error handling as doHttpRequest,
     * plus optional direct-IP routing whose failure is reported through result.directIpUsable.
     */
    private RequestResult doHttpsRequest(String url, String requestBody,int responseType, RequestConfig params) {
        RequestResult result = new RequestResult();
        HttpsURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null; // 建立一个输入流对象reader
        boolean directIpUsed = false;
        try {
            String targetUrl = url;
            boolean isMobile = NetworkUtils.isMobile(this.context);
            String dstIp = params.directIp;
            // Direct-IP routing needs three things: the config allows it, an IP is set, and the
            // SDK level is 17 or higher.
            if (params.useDirectIp && dstIp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                directIpUsed = true;
            }
            // Send the request to the configured IP instead of the host name
            if (directIpUsed) {
                // String.replace swaps every occurrence of params.host in the URL, not only the
                // host part.
                targetUrl = url.replace(params.host, dstIp);
            }
            // On a redirected hop (count above 0), when NetworkUtils.isMobile is false and
            // isLollipopOrLater is false, bindMobileNetwork is called with the target URL before
            // the connection opens.
            if (params.redirectCount > 0 && !isMobile && !HttpConnector.isLollipopOrLater()) {
                HttpConnector.bindMobileNetwork(this.context, targetUrl);
            }
            conn = openHttpsConnection(targetUrl, requestBody, responseType, params);
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                in = conn.getInputStream();
                StringBuilder response = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                    response.append(decrypt(0,1,5762));
                }
                result.code = 0;
                String resp = response.toString();
                if (!TextUtils.isEmpty(resp)) {
                    result.data = new JSONObject(resp);
                    LogManager.addResponse(params.logKey, result.data, null);
                }
                DataStore store = ResponseParser.parseHeaders(this.context, conn, true);
                if (store != null) {
                    result.content = store.content;
                    LogManager.getEntry(params.logKey).setFileName(store.fileName);
                }
            } else if (responseCode == 302) {
                // Follow redirects up to 10 times
                if (params.redirectCount < 10) {
                    params.redirectCount = params.redirectCount + 1;
                    params.useDirectIp = false;
                    String redirectUrl = conn.getHeaderField(decrypt(1,9,6228));
                    DataStore store = ResponseParser.parseResponseHeaders(conn);
                    LogManager.getEntry(params.logKey).setFileName(store.fileName);
                    // This applies the plain path's rule written the other way round: 0 when
                    // filePath is empty or equals the decoded single character, otherwise 1.
                    int redirectFlag = 1;
                    if (TextUtils.isEmpty(store.filePath) || store.filePath.equals(decrypt(9,10,4702))) {
                        redirectFlag = 0;
                    }
                    CtAuth.info(logTag, decrypt(10,19,4634) + redirectFlag);
                    return request(redirectUrl, null, redirectFlag, params);
                }
                result.data = AuthErrors.createError(80001, XorCodec.decode(AuthErrors.requestFailedMessage) + decrypt(19,47,3517));
                LogManager.addResponse(params.logKey, result.data, decrypt(47,74,4401));
            } else {
                result.data = AuthErrors.createError(80002, XorCodec.decode(AuthErrors.badStatusMessage) + decrypt(74,75,7266) + params.requestName + decrypt(75,83,9165) + responseCode);
                String logMessage = decrypt(83,98,2425) + responseCode;
                LogManager.addResponse(params.logKey, result.data, logMessage);
                CtAuth.info(logTag, logMessage);
            }
        } catch (SocketTimeoutException e) {
            // Only a first attempt that went to the direct IP marks it unusable; retries and
            // requests by host name leave the field unchanged. Each catch below repeats this check
            // before building its error.
            if (!params.isRetry && directIpUsed) {
                result.directIpUsable = false;
            }
            result.data = AuthErrors.createError(80005, XorCodec.decode(AuthErrors.timeoutMessage) + decrypt(199,200,6912) + params.requestName + decrypt(200,201,5792) + e.getMessage());
            LogManager.addResponse(params.logKey, result.data, decrypt(201,226,1682) + e.getMessage());
            CtAuth.warn(logTag, decrypt(226,230,2962) + params.requestName + decrypt(230,231,1443) + e.getMessage(), e);
        } catch (UnknownHostException e) {
            if (!params.isRetry && directIpUsed) {
                result.directIpUsable = false;
            }
            result.data = AuthErrors.createError(80006, XorCodec.decode(AuthErrors.unknownHostMessage) + decrypt(152,153,7995) + params.requestName + decrypt(153,154,5031) + e.getMessage());
            LogManager.addResponse(params.logKey, result.data, decrypt(154,177,7762) + e.getMessage());
            CtAuth.warn(logTag, decrypt(177,198,8899) + params.requestName + decrypt(198,199,7615) + e.getMessage(), e);
        } catch (IOException e) {
            if (!params.isRetry && directIpUsed) {
                result.directIpUsable = false;
            }
            result.data = AuthErrors.createError(80007, XorCodec.decode(AuthErrors.ioErrorMessage) + decrypt(123,124,7254) + params.requestName + decrypt(124,125,4008) + e.getMessage());
            LogManager.addResponse(params.logKey, result.data, decrypt(125,139,8418) + e.getMessage());
            CtAuth.warn(logTag, decrypt(139,151,6270) + params.requestName + decrypt(151,152,7175) + e.getMessage(), e);
        } catch (Throwable th) {
            if (!params.isRetry && directIpUsed) {
                result.directIpUsable = false;
            }
            result.data = AuthErrors.createError(80001, XorCodec.decode(AuthErrors.requestFailedMessage) + decrypt(98,99,684) + params.requestName + decrypt(99,100,8670) + th.getMessage());
            LogManager.addResponse(params.logKey, result.data, decrypt(100,112,4546) + th.getMessage());
            CtAuth.warn(logTag, decrypt(112,122,8732) + params.requestName + decrypt(122,123,906) + th.getMessage(), th);
        } finally {
            try {
                // Closing order and the swallowed close failure match the plain path, so the
                // result is returned even if closing fails.
                if (reader != null) reader.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
