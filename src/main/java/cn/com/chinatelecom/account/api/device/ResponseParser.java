/*
 * Post-processes server responses. The header parsers copy selected header values into a new
 * DataStore and into side stores: persisted strings, NetworkUtils.extraInfo and
 * LogManager.handleHeader. handleResponse decrypts the payload with the caller's secret key, then
 * by error code either retries the request against a host list taken from the response or records
 * an expiry offset that getCachedExpiry later reads back. tryRequestHosts calls handleResponse
 * with retryOnFailure false, so that retry never nests more than one level.
 */
package cn.com.chinatelecom.account.api.device;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.AuthTypes;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.http.HttpConnector;
import cn.com.chinatelecom.account.api.http.HttpRequester;
import cn.com.chinatelecom.account.api.http.RequestBuilder;
import cn.com.chinatelecom.account.api.http.RequestConfig;
import cn.com.chinatelecom.account.api.http.RequestResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseParser {

    private static short[] encodedStrings = {1100, 1090, 1118, 1144, 1091,
            1102, 1089, 1089, 1090, 1109, 1090, 1097, 1092, 1090, 1144, 1107, 1102,
            1098, 1090, 7565, 2258, 2245, 2257, 2261, 2245, 2259, 2260, 2176, 2256,
            2258, 2255, 2260, 2255, 2243, 2255, 2252, 2176, 2202, 2176, 9929, 9945,
            9969, 9935, 9947, 9946, 9926, 9798, 9840, 9825, 9784, 9814, 9850, 9850,
            9854, 9852, 9840, 5239, 5204, 5212, 5142, 5239, 5214, 5197, 5214, 5207,
            4251, 4294, 4249, 4238, 4248, 4238, 4255, 7232, 7246, 7250, 7284, 7259,
            7284, 7257, 7256, 7246, 7263, 7284, 7261, 7192, 7173, 7187, 7173, 7196,
            3152, 3085, 3145, 3147, 3143, 3160, 9625, 9615, 9631, 9652, 9610, 9607,
            9607, 9604, 9628, 7159, 7136, 7156, 7152, 7136, 7158, 7153, 7077, 7144,
            7136, 7153, 7149, 7146, 7137, 7077, 7103, 7077, 9487, 9554, 9494, 9492,
            9496, 9479, 4853, 4855, 4832, 4854, 4833, 4846, 9647, 9645, 9658, 9662,
            9642, 9643, 9655, 9622, 9657, 9662, 9662, 7700, 3827, 5473, 5494, 5472,
            5478, 5503, 5479, 3273, 3276, 3289, 3276, 4710, 4726, 4672, 4724, 4725,
            4713, 1643, 1662, 1644, 1652, 1622, 1659, 3733, 3728, 3717, 3728, 2034,
            2037, 2018, 9978, 9983, 9962, 9983, 2766, 2763, 2782, 2763, 9434, 9437,
            9411, 9436, 5868, 5873, 5877, 5885, 5835, 5868, 5881, 5877, 5864, 8479,
            8456, 8476, 8505, 8452, 8448, 8456, 8478, 8473, 8460, 8448, 8477, 4379,
            4357, 4369, 9726, 9705, 9727, 9721, 9696, 9720, 7021, 7008, 6962, 6949,
            6948, 6953, 6962, 6949, 6947, 6964, 7008, 7027, 7024, 7024, 7024, 7026,
            7008, 9882, 9876, 9864, 9902, 9877, 9880, 9879, 9879, 9876, 9859, 9876,
            9887, 9874, 9876, 9902, 9861, 9880, 9884, 9876, 3932};

    /**
     * Log tag for the info and warning messages here.
     */
    private static String TAG = decodeString(253, 254, 3901);

    static {
        new HashMap<>();
    }


    // XOR-decodes the slice [start, end) of encodedStrings with the given key
    private static String decodeString(int start, int end, int key) {
        char[] buffer = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(buffer);
    }

    /**
     * Returns 0 when nothing was saved. The stored value comes from scheduleExpiry and is a
     * remaining duration at save time, not an absolute time: an expiry 60,000 ms ahead is stored
     * as 60,000.
     */
    public static long getCachedExpiry(Context context) {
        return DataStore.loadLong(context, decodeString(0, 19, 1063), 0L);
    }

    /**
     * Always returns a new DataStore, filled only from headers that are present. Errors are
     * printed and swallowed, so a failure partway leaves the fields already set and the rest at
     * DataStore defaults.
     */
    public static DataStore parseHeaders(Context context, HttpURLConnection connection, boolean allowBinding) {
        DataStore httpHeaders = new DataStore();

        try {
            Map<String, List<String>> headers = connection.getHeaderFields();
            List<String> authHeaders = headers.get(decodeString(19, 20, 7677));

            if (authHeaders != null && authHeaders.size() > 0) {
                String authValue = authHeaders.get(0);
                CtAuth.info(TAG, new StringBuilder(decodeString(20, 39, 2208)).append(authValue).toString());
                // Cleared only when this header is present; otherwise flag keeps whatever
                // DataStore initializes it to.
                httpHeaders.flag = false;
            }

            String domafundHeader = decodeString(39, 46, 9902);

            // The inner try keeps the flag result above even if parsing the later headers throws.
            try {
                List<String> fundusHeaders = headers.get(decodeString(46, 56, 9749));
                if (fundusHeaders != null && fundusHeaders.size() > 0) {
                    // Only the first value containing the keyword is used; extractValue may still
                    // give "" for it.
                    for (int i = 0; i < fundusHeaders.size(); i++) {
                        String headerValue = fundusHeaders.get(i);
                        if (!TextUtils.isEmpty(headerValue) && headerValue.contains(domafundHeader)) {
                            httpHeaders.content = extractValue(headerValue, domafundHeader);
                            break;
                        }
                    }
                }

                List<String> mobileHeaders = headers.get(decodeString(56, 65, 5179));
                if (mobileHeaders != null && !mobileHeaders.isEmpty()) {
                    // Every non-empty value is passed to LogManager.handleHeader in order, not
                    // just the first.
                    for (int i = 0; i < mobileHeaders.size(); i++) {
                        String headerValue = mobileHeaders.get(i);
                        if (!TextUtils.isEmpty(headerValue)) {
                            LogManager.handleHeader(context, headerValue);
                        }
                    }
                }

                List<String> bizStatusCodeHeaders = headers.get(decodeString(65, 72, 4331));
                if (bizStatusCodeHeaders != null && !bizStatusCodeHeaders.isEmpty()) {
                    String headerValue = bizStatusCodeHeaders.get(0);
                    if (!TextUtils.isEmpty(headerValue)) {
                        // Only the first value is persisted, and an empty value leaves the stored
                        // string unchanged.
                        DataStore.saveString(context, decodeString(72, 89, 7211), headerValue);
                    }
                }

                List<String> carrierHeaders = headers.get(decodeString(89, 95, 3104));
                if (carrierHeaders != null && !carrierHeaders.isEmpty()) {
                    String headerValue = carrierHeaders.get(0);
                    if (!TextUtils.isEmpty(headerValue)) {
                        // Also written to the static NetworkUtils.extraInfo, so the last parsed
                        // response overwrites that value for all callers.
                        httpHeaders.fileName = headerValue;
                        NetworkUtils.extraInfo = headerValue;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return httpHeaders;
    }

    /**
     * Reads only the first value of each of two headers, logging the first. Errors are swallowed
     * and the partly filled result is still returned.
     */
    public static DataStore parseResponseHeaders(HttpURLConnection connection) {
        DataStore result = new DataStore();

        try {
            Map<String, List<String>> headers = connection.getHeaderFields();
            List<String> filePathHeaders = headers.get(decodeString(95, 104, 9707));

            if (filePathHeaders != null && filePathHeaders.size() > 0) {
                result.filePath = filePathHeaders.get(0);
                CtAuth.info(TAG, new StringBuilder(decodeString(104, 121, 7045)).append(result.filePath).toString());
            }

            List<String> fileNameHeaders = headers.get(decodeString(121, 127, 9599));
            if (fileNameHeaders != null && !fileNameHeaders.isEmpty()) {
                String fileNameValue = fileNameHeaders.get(0);
                if (!TextUtils.isEmpty(fileNameValue)) {
                    result.fileName = fileNameValue;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns one label for ApiEnvironment.PRIMARY and a second label for every other value.
     */
    public synchronized static String describeEnvironment(int environment) {
        if (environment == AuthTypes.PRIMARY) {
            return decodeString(127, 133, 4741);
        }

        return decodeString(133, 144, 9695);
    }

    /**
     * Splits the header on one separator and returns the text after a second separator in the
     * first part that contains keyword. Only element [1] is taken, so text after a further second
     * separator is dropped. A matching part with no second separator throws, which is caught and
     * returns "", as does having no match.
     */
    private static String extractValue(String headerString, String keyword) {
        String result = "";

        try {
            String[] parts = headerString.split(decodeString(144, 145, 7727));
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].contains(keyword)) {
                    return parts[i].split(decodeString(145, 146, 3790))[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a default error for a null result or null data. Otherwise it returns responseData
     * mutated in place, or null, or the outcome of a host retry. Exceptions inside are printed and
     * the current responseData is returned.
     */
    public static JSONObject handleResponse(Context context, RequestResult result, String secretKey, Network network, boolean retryOnFailure, String requestId) {
        if (result == null) {
            return AuthErrors.defaultError();
        }

        JSONObject responseData = result.data;
        if (responseData == null) {
            return AuthErrors.defaultError();
        }

        try {
            // A statusCode of -1 or an empty key skips all decryption and error-code handling, so
            // the data is returned exactly as received.
            if (result.statusCode != -1 && !TextUtils.isEmpty(secretKey)) {
                int errorCode = responseData.optInt(decodeString(146, 152, 5395));
                String encryptedData = responseData.optString(decodeString(152, 156, 3245));

                if (!TextUtils.isEmpty(encryptedData)) {
                    try {
                        String decryptedData = AASLifecycle.decrypt(encryptedData, secretKey);
                        JSONObject decryptedJson = new JSONObject(decryptedData);

                        // Code 0 adds result.extra into the decrypted object, and -10020 puts the
                        // secret key into the outer response.
                        if (errorCode == 0) {
                            decryptedJson.put(decodeString(156, 162, 4609), result.extra);
                        }

                        if (errorCode == -10020) {
                            responseData.put(decodeString(162, 168, 1567), secretKey);
                        }

                        responseData.put(decodeString(168, 172, 3825), decryptedJson);
                    } catch (Throwable e) {
                        // Putting null with org.json removes the key, so a failed decryption
                        // leaves no payload field at all.
                        CtAuth.warn(TAG, decodeString(172, 175, 1942), e);
                        responseData.put(decodeString(175, 179, 9886), null);
                    }
                }

                // For 30002 with retry allowed, host strings are read from a nested object. A
                // missing object throws NullPointerException, which the outer catch turns into
                // returning responseData. An empty or absent array returns null rather than an
                // error object.
                if (errorCode == 30002 && retryOnFailure) {
                    JSONObject hostData = (JSONObject) responseData.opt(decodeString(179, 183, 2730));
                    List<String> ipAddresses = new ArrayList<>();
                    JSONArray hostArray = hostData.optJSONArray(decodeString(183, 187, 9391));

                    if (hostArray != null) {
                        for (int i = 0; i < hostArray.length(); i++) {
                            ipAddresses.add(hostArray.getString(i));
                        }
                    }

                    if (ipAddresses.isEmpty()) {
                        return null;
                    }

                    return tryRequestHosts(context, ipAddresses, secretKey, network, requestId);
                } else if (errorCode == -10009 || errorCode == -30001) {
                    long expiry = responseData.optLong(decodeString(187, 196, 5784), -1L);
                    if (expiry == -1L) {
                        String retryRequestId = DeviceEnvironment.generateUuid();
                        RequestBuilder requestBuilder = new RequestBuilder();
                        requestBuilder.setAction(decodeString(196, 208, 8557));
                        requestBuilder.setRequestId(retryRequestId);
                        RequestConfig requestConfig = requestBuilder.build();

                        String responseBody = "";
                        String metadataUrl = NetworkUtils.getApiHost();
                        HttpRequester requester = new HttpRequester(context);
                        RequestResult metadataResult = requester.request(metadataUrl, responseBody, 1, requestConfig);

                        JSONObject metadataResponse = metadataResult.data;
                        if (metadataResponse != null) {
                            long metadataExpiry = metadataResponse.optLong(decodeString(208, 211, 4470), -1L);
                            scheduleExpiry(context, metadataExpiry);
                        }
                    } else {
                        scheduleExpiry(context, expiry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseData;
    }

    /**
     * Tries the hosts in order with request type 0 and an empty body, returning the first response
     * whose code is 0. Per-host exceptions are printed and the next host is tried. If every host
     * fails, it returns error 80001.
     */
    private static JSONObject tryRequestHosts(Context context, List<String> hosts, String secretKey, Network network, String requestId) {
        for (int i = 0; i < hosts.size(); i++) {
            try {
                String host = hosts.get(i);

                if (!TextUtils.isEmpty(host)) {
                    // Binding the route is needed only off mobile data below API 21, where the
                    // config's Network cannot be used to open the connection.
                    if (!NetworkUtils.isMobile(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        HttpConnector.bindMobileNetwork(context, host);
                    }

                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.setRequestId(requestId);
                    requestBuilder.setNetwork(network);
                    RequestConfig requestConfig = requestBuilder.build();

                    HttpRequester requester = new HttpRequester(context);
                    String requestBody = "";
                    RequestResult requestResult = requester.request(host, requestBody, 0, requestConfig);
                    JSONObject responseData = handleResponse(context, requestResult, secretKey, network, false, requestId);

                    // optInt returns 0 when the key is missing, so a response without that field
                    // also counts as success. A null from handleResponse moves on to the next
                    // host.
                    if (responseData != null && responseData.optInt(decodeString(211, 217, 9612)) == 0) {
                        return responseData;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return AuthErrors.buildError(80001, XorCodec.decode(AuthErrors.MSG_REQUEST_FAILED) + decodeString(217, 234, 6976));
    }

    /**
     * Ignores zero or negative values and converts the absolute time into milliseconds remaining.
     * For example, now + 60,000 is stored as 60,000, and a positive time already past is stored as
     * a negative number.
     */
    private static void scheduleExpiry(Context context, long expiry) {
        if (expiry > 0) {
            expiry -= System.currentTimeMillis();
            DataStore.saveLong(context, decodeString(234, 253, 9969), expiry);
        }
    }

}
