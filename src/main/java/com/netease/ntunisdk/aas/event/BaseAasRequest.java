/*
 * Base class for the anti-addiction HTTP requests, built on the core Request framework. It holds a
 * base URL with one trailing character trimmed, a game id and a path, and getUrl joins the URL and
 * path. It gives subclasses checkResponse, a user-agent helper and an X-sign handler. The
 * signature is a hex-encoded HMAC, keyed with the AntiAddiction API key, over the HTTP method, the
 * path-and-query part of the URL and any body. The query, header and parse hooks return null
 * unless a subclass overrides them. createData is final, so no request body comes from this class.
 */
package com.netease.ntunisdk.aas.event;

import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.aas.AndroidUtils;
import com.netease.ntunisdk.aas.AntiAddiction;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.model.ApiCallException;
import com.netease.ntunisdk.core.model.ApiError;
import com.netease.ntunisdk.core.model.Request;
import com.netease.ntunisdk.core.network.KeyValuePair;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlRequest;
import com.netease.ntunisdk.core.network.UrlResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BaseAasRequest<AASResponse> extends Request<AASResponse> {
    private static short[] encoded = {1742, 4268, 4233, 4229, 4231, 4279, 4268, 4261, 4310, 4305, 4306, 8348, 8331,
            8349, 8350, 8321, 8320, 8349, 8331, 8398, 8333, 8321, 8330, 8331, 8398, 8399, 8403, 8398, 8412, 8414, 8414,
            8398, 8321, 8348, 8398, 8412, 8414, 8415, 9641, 9662, 9640, 9643, 9652, 9653, 9640, 9662, 9723, 9653, 9646,
            9655, 9655, 4620, 6696, 6670, 6680, 6671, 6736, 6684, 6682, 6680, 6675, 6665, 6736, 6783, 6757, 6776, 6716,
            6736, 6773, 6773, 6776, 6770, 6757, 6776, 6782, 6783, 2812, 2787, 2811, 2787, 2812, 1696, 6711, 59, 2458,
            3632, 3615, 3589, 3608, 3676, 3632, 3605, 3605, 3608, 3602, 3589, 3608, 3614, 3615, 3678, 3600, 3648, 3679,
            3655, 3679, 3648, 1569, 1568, 1586, 1625, 1612, 1597, 6785, 6900, 6810, 6837, 6832, 6844, 6839, 6829, 6900,
            6794, 6832, 6846, 6839, 6883};
    /**
     * The prefix with at most one trailing character removed; getUrl appends path to it directly.
     */
    protected String baseUrl;
    protected String gameId;
    protected String path;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    // HMAC of data with key, as lower-case hex
    private static String hmacHex(byte[] data, byte[] key) {
        try {
            // The Mac is looked up by the algorithm name stored in the key spec, so the spec alone
            // sets the algorithm.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, decode(1, 11, 4324));
            Mac instance = Mac.getInstance(secretKeySpec.getAlgorithm());
            instance.init(secretKeySpec);
            byte[] digest = instance.doFinal(data);
            byte[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
            // Every digest byte becomes two characters, so the hex is twice the digest length.
            byte[] hex = new byte[(digest.length * 2)];
            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 turns a signed byte into 0..255. For example, byte -85 becomes
                // 171, whose high nibble 10 and low nibble 11 select table entries 10 and 11.
                int value = digest[i] & 255;
                int pos = i * 2;
                hex[pos] = hexDigits[value >>> 4];
                hex[pos + 1] = hexDigits[value & 15];
            }
            return new String(hex);
        } catch (Exception e) {
            // Any failure here is rethrown unchecked; signUrl catches Throwable, so signing then
            // yields null.
            throw new RuntimeException(e);
        }
    }

    /**
     * A null response becomes error -1 and any status other than 200 or 201 becomes error -2; both
     * are thrown, not returned.
     */
    protected static void checkResponse(UrlResponse urlResponse) {
        if (urlResponse == null) {
            throw new ApiCallException(new ApiError(-1, decode(38, 51, 9691)));
        } else if (!isSuccessCode(urlResponse.code)) {
            throw new ApiCallException(new ApiError(-2, decode(11, 38, 8430)));
        }
    }

    protected static void addUserAgentHeader(HashMap<String, String> headers) {
        String separator = decode(51, 52, 4652);
        String headerName = decode(52, 62, 6781);
        try {
            String product = decode(62, 76, 6673);
            String version = decode(76, 81, 2765);
            String deviceModel = Build.MODEL;
            String sdkInt = String.valueOf(Build.VERSION.SDK_INT);
            String productToken = product + decode(81, 82, 1679) + version;
            // Device models longer than 50 characters go through AndroidUtils.truncate; shorter
            // ones are used as they are.
            String deviceInfo = new StringBuilder(decode(82, 83, 6687))
                    .append(deviceModel.length() > 50 ? AndroidUtils.truncate(deviceModel) : deviceModel)
                    .append(decode(83, 84, 0)).append(sdkInt).append(decode(84, 85, 2483)).toString();
            headers.put(headerName, new StringBuilder(separator).append(productToken).append(separator)
                    .append(deviceInfo).toString());
        } catch (Exception e) {
            AasLogger.logException(e);
            // If building the value fails, a fixed fallback value is stored under the same header
            // name, so the header is always set.
            headers.put(headerName, decode(85, 106, 3697));
        }
    }

    private static boolean isSuccessCode(int code) {
        // Only 200 and 201 count as success; for example, 204 is rejected.
        return 200 == code || 201 == code;
    }

    @Override
    public final boolean isJSON() {
        return true;
    }

    @Override
    public void prepareFetch() {
    }

    public BaseAasRequest(String prefix, String gameId, String path) {
        // Only one trailing character is removed, so a prefix ending in two of them keeps one.
        // Null or empty prefixes are stored unchanged.
        if (!TextUtils.isEmpty(prefix) && prefix.endsWith(decode(0, 1, 1761))) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        this.baseUrl = prefix;
        this.gameId = gameId;
        this.path = path;
    }

    @Override
    public UrlMethod getMethod() {
        return UrlMethod.GET;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.baseUrl);
        // No separator is inserted, so path must carry whatever separates it from baseUrl.
        sb.append(this.path);
        return sb.toString();
    }

    @Override
    protected UrlRequest.XSignHandler createXSignHandler() {
        return new UrlRequest.XSignHandler() {
            private static short[] encoded = {-26581, -26530, -26576, -26593, -26598, -26602, -26595, -26617, -26530,
                    -26592, -26598, -26604, -26595};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public final void handleXSign(HashMap<String, String> headers, String url, String body) {
                // The signature can be null when signing fails, and it is still stored under the
                // header name.
                String signature = BaseAasRequest.this.signUrl(url, body);
                headers.put(decode(0, 13, -26509), signature);
            }
        };
    }

    @Override
    public ArrayList<KeyValuePair> createQueries() {
        return null;
    }

    @Override
    public final ArrayList<KeyValuePair> createData() {
        return null;
    }

    @Override
    public HashMap<String, String> createHeaders() {
        return null;
    }

    @Override
    public AASResponse parseResponse(UrlResponse urlResponse) {
        return null;
    }

    protected final String signUrl(String url, String body) {
        String charset = decode(106, 111, 1652);
        try {
            StringBuilder sb = new StringBuilder();
            // The signed string starts with the value of the overridden getMethod, so a subclass
            // that changes the method also changes the signature.
            sb.append(getMethod().getValue());
            String host = new URL(url).getHost();
            try {
                // Takes everything after the first occurrence of the host in the URL, then drops
                // whatever comes before the first occurrence of the marker character.
                String substring = url.substring(url.indexOf(host) + host.length());
                int indexOf = substring.indexOf(decode(111, 112, 1554));
                // If the marker is missing, indexOf gives -1 and substring throws. The catch below
                // logs this and signing goes on without the path part.
                if (indexOf != 0) {
                    substring = substring.substring(indexOf);
                }
                sb.append(substring);
            } catch (Exception e) {
                AasLogger.logException(e);
            }
            // The body is appended only when it is non-null and non-empty, so GET requests sign
            // just the method and path.
            if (!TextUtils.isEmpty(body)) {
                sb.append(body);
            }
            AasLogger.debug(decode(112, 126, 6873) + sb.toString());
            // The data and the API key are turned into bytes with the same charset before the HMAC
            // is computed.
            return hmacHex(sb.toString().getBytes(charset), AntiAddiction.getInstance().getApiKey().getBytes(charset));
        } catch (MalformedURLException e2) {
            // A malformed URL, like any other throwable, is logged and gives a null signature.
            AasLogger.logException(e2);
            return null;
        } catch (Throwable th) {
            AasLogger.logException(th);
            return null;
        }
    }
}
