/*
 * Routes selected requests through SecurityChannel. intercept asks shouldSecure whether to secure
 * a request, and proceedWithSecurity then builds an encrypted request through SecurityRequestInfo
 * using fresh n and t values. When the response header marks the reply as encrypted, the body is
 * decrypted with SecurityResponseInfo. The state shared across calls is the URL list, the enabled
 * flag, the failedUrls set (whose URLs fall back to plain requests) and errorCount. These use
 * concurrent collections and atomics because OkHttp may call intercept from several threads at
 * once. reset turns the whole channel off and records the version and time in shared preferences.
 */
package com.netease.epay.sdk.base.network.security;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.epay.sdk.base.network.EpayNetRequest;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.security.channel.SecurityChannel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SecurityInterceptor implements Interceptor {

    // declared first so that the static fields below can be decoded during class initialization
    private static short[] encodedStrings = {4070, 4073, 4067, 4085, 4072, 4078, 4067, 4016, 4009, 4031, 4009, 4021, 7916, 7907, 7913, 7935, 7906, 7908, 7913, 11044, 11107, 11133, 1243, 1223, 3932, 3928, 3912, 3935, 3924, 3954, 3918, 3906, 3907, 3915, 3908, 3914, 3843, 3913, 3916, 3929, 3916, 1050, 1055, 1132, 1132, 1133, 1133, 7924, 7906, 7924, 7924, 7918, 7912, 7913, 7886, 7907, 124, 9, 97, 84, 69, 93, 9, 119, 65, 71, 81, 86, 77, 80, 93, 7261, 7245, 7243, 7182, 7256, 7243, 7260, 7239, 7240, 7255, 7182, 7240, 7247, 7239, 7234, 7243, 7242, 7174, 7179, 7261, 7175, 4055, 4039, 4033, 3972, 4033, 4041, 4052, 4048, 4061, 3972, 4054, 4033, 4055, 4052, 4043, 4042, 4055, 4033, 2916, 1097, 1116, 1101, 1109, 1119, 1096, 1095, 1139, 1119, 1097, 1103, 1113, 1118, 1093, 1112, 1109, 1139, 1103, 1092, 1101, 1090, 1090, 1097, 1088, 9633, 9655, 9649, 9639, 9632, 9659, 9638, 9643, 8614, 8608, 8630, 8576, 8630, 8624, 8614, 8609, 8634, 8615, 8618, 9121, 7682, 7084, 266, 294, 295, 317, 300, 295, 317, 356, 261, 300, 295, 302, 317, 289, -15089, -15079, -15073, -15095, -15090, -15083, -15096, -15099, -16784, -16778, -16800, -16810, -16800, -16794, -16784, -16777, -16788, -16783, -16772, -3783, -3764, -3804, -3823, -3840, -3816, -3764, -3790, -3836, -3838, -3820, -3821, -3832, -3819, -3816};

    /**
     * The version is a decoded string with a decoded substring removed, and it is shared by the
     * header value, the reset record and SecurityChannelUtil's comparison.
     */
    public static final String SDK_VERSION = decodeString(0, 12, 3975).replace(decodeString(12, 19, 7821), "");

    public static String SECURITY_HEADER_KEY = decodeString(190, 205, -3743);
    /**
     * The value an encrypted response must carry, with SDK_VERSION placed between a decoded prefix
     * and a decoded suffix.
     */
    public static final String SECURITY_HEADER_VAL = decodeString(19, 22, 11090) + SDK_VERSION + decodeString(22, 24, 1268);
    public static String HEADER_CONTENT_LENGTH = decodeString(157, 171, 329);
    public static String PROP_SECURITY_LIST = decodeString(171, 179, -14980);
    public static String PROP_USE_SECURITY = decodeString(179, 190, -16891);

    private final Application application;
    private final List<String> securityList = new CopyOnWriteArrayList<>();
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Seeded with one entry in the constructor, so its size starts at 1. Once one more distinct
     * URL fails, the size becomes 2 and shouldSecure resets the interceptor.
     */
    private final Set<String> failedUrls;
    /**
     * A single SecurityException raises this count to 1, which makes the next shouldSecure call
     * reset the interceptor.
     */
    private final AtomicInteger errorCount;

    public SecurityInterceptor(Application application) {
        this.application = application;
        // Each new interceptor initializes SecurityChannel with the version string.
        SecurityChannel.init(SDK_VERSION);
        failedUrls = new CopyOnWriteArraySet<>();
        failedUrls.add(decodeString(24, 41, 3885));
        errorCount = new AtomicInteger(0);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests without an EpayNetRequest tag are always passed through unchanged.
        if (request.tag() instanceof EpayNetRequest) {
            EpayNetRequest epayNetRequest = (EpayNetRequest) request.tag();
            if (shouldSecure(epayNetRequest)) {
                return proceedWithSecurity(request, epayNetRequest, chain);
            }
        }
        return chain.proceed(request);
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    /**
     * A null list is ignored and the current list is kept. Clearing and then adding are two
     * separate steps, so a concurrent reader may briefly see an empty list and send a request
     * plainly.
     */
    public void setSecurityList(List<String> securityList) {
        if (securityList == null) {
            return;
        }
        this.securityList.clear();
        this.securityList.addAll(securityList);
    }

    public void updateByConfig(JsonObject config) {
        if (config == null) {
            reset();
        } else {
            applyConfig(config);
        }
    }

    private void applyConfig(JsonObject config) {
        try {
            // The anonymous subclass captures the generic element type, so Gson produces strings
            // rather than untyped values.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> securityList = SdkGson.getGson()
                    .fromJson(config.get(decodeString(135, 143, 9682)), type);
            setSecurityList(securityList);
            // Any failure, such as a missing key or a wrong type, lands in the catch. A malformed
            // config therefore disables the channel and records the version.
            boolean enabled = config.getAsJsonPrimitive(decodeString(143, 154, 8659)).getAsBoolean();
            this.enabled.set(enabled);
        } catch (Exception e) {
            // 解析异常，不使用本地sdk
            reset();
        }
    }

    /**
     * Stores SDK_VERSION, a one-character separator and the current milliseconds under a decoded
     * preferences key.
     */
    private void reset() {
        securityList.clear();
        enabled.set(false);
        SharedPreferencesUtil.writeString(
                application, decodeString(111, 135, 1068),
                SDK_VERSION + decodeString(110, 111, 2910) + System.currentTimeMillis());
    }

    private boolean shouldSecure(EpayNetRequest request) {
        // Requests on API levels below 18 are never secured.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        if (!enabled.get()) {
            return false;
        }
        // Checked before any URL test, so one SecurityException turns securing off for every URL,
        // not just the one that failed.
        if (errorCount.intValue() >= 1) {
            reset();
            return false;
        }
        String url = request.url;
        if (securityList.isEmpty()) {
            return false;
        }
        // A URL that has failed once is sent plainly from then on.
        if (failedUrls.contains(url)) {
            return false;
        }
        // Running this after the contains test means the URL being checked is not itself in the
        // set. A second failed URL beyond the seed disables the whole interceptor.
        if (failedUrls.size() > 1) {
            reset();
            return false;
        }
        // A list holding this one-character entry secures every URL.
        if (securityList.contains(decodeString(154, 155, 9099))) {
            return true;
        }
        return securityList.contains(url);
    }

    private Response proceedWithSecurity(Request originRequest, EpayNetRequest epayNetRequest, Chain chain) throws IOException {
        String action = decodeString(41, 47, 1116);
        String url = epayNetRequest.url;
        // When the parameters are absent, null is passed to both request building and response
        // checking.
        String request = epayNetRequest.reqParams != null ? epayNetRequest.reqParams.optString(decodeString(47, 56, 7815)) : null;

        try {
            // A fresh t and n are taken for each call. The same n must be given to
            // securityRequest, isOk and toOriginString so the reply can be verified and decrypted.
            long t = SecurityChannel.getT();
            String n = SecurityChannel.getN();
            Pair<Request, String> requestStringPair = SecurityRequestInfo.securityRequest(originRequest, request, n, t);
            // If the secured request cannot be built, the URL is marked as failed and the original
            // request is sent unchanged.
            if (requestStringPair == null || requestStringPair.first == null) {
                failedUrls.add(url);
                return chain.proceed(originRequest);
            }
            Response response = chain.proceed(requestStringPair.first);
            ResponseBody responseBody = response.body();

            if (responseBody == null) {
                failedUrls.add(url);
                return response;
            }
            // string() reads the body and uses it up, which is why every successful path returns a
            // rebuilt response.
            String bodyString = responseBody.string();
            String responseHeader = response.header(decodeString(56, 71, 36));

            if (SECURITY_HEADER_VAL.equals(responseHeader)) {
                // 请求使用了sdk返回加密response
                SecurityResponseInfo encryptedResponse = SdkGson.toObject(bodyString, SecurityResponseInfo.class);
                // Because SecurityChannelException is a ProtocolException, the caller receives an
                // IOException.
                if (encryptedResponse == null) {
                    failedUrls.add(url);
                    throw new SecurityChannelException(action, decodeString(92, 110, 4004));
                } else if (encryptedResponse.isOk(request, n)) {
                    String newBodyString = encryptedResponse.toOriginString(request, n);
                    return rebuildResponse(response, responseBody, newBodyString);

                } else {
                    failedUrls.add(url);
                    // The code reported by the encrypted reply is formatted into the exception
                    // message.
                    throw new SecurityChannelException(action, String.format(decodeString(71, 92, 7214), encryptedResponse.getCode()));
                }

            } else {
                // A plain reply shaped like an encrypted one means the server did not handle the
                // secured request. The URL is marked so later calls go out plainly, but this body
                // is still returned unchanged.
                if (isSecurityResponse(bodyString)) {
                    // 返回体是json并且具有加密返回体特征，则认为使用了sdk的请求，返回了正常的返回体，此时服务端不支持解密，需要降级
                    failedUrls.add(url);
                }
                // 非加密返回体，不处理
                return rebuildResponse(response, responseBody, bodyString);

            }

        } catch (SecurityException e) {
            // Only SecurityException is caught here, and it marks the URL and raises errorCount.
            // IOExceptions from chain.proceed propagate without marking anything.
            failedUrls.add(url);
            errorCount.incrementAndGet();
            throw new SecurityChannelException(action, e.getMessage());
        }
    }

    private Response rebuildResponse(Response response, ResponseBody responseBody, String bodyString) {
        // Keeps the status and headers, except the content length, but swaps in a fresh body built
        // from the string, with the original content type.
        return response.newBuilder()
                .removeHeader(HEADER_CONTENT_LENGTH)
                .body(ResponseBody.create(responseBody.contentType(), bodyString))
                .build();
    }

    private boolean isSecurityResponse(String bodyString) {
        JsonObject jsonObject = SdkGson.parse(bodyString);
        // The reply counts as encrypted-looking only when it parses and has both single-character
        // keys.
        return jsonObject != null &&
                jsonObject.has(decodeString(155, 156, 7777)) &&
                jsonObject.has(decodeString(156, 157, 7128));
    }

    static String encodeBase64(byte[] data) {
        // Returns null rather than an empty string for null or empty input. NO_WRAP keeps line
        // breaks out of the output.
        if (data == null || data.length == 0) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decodeBase64(String base64) {
        // Returns null for null or empty input. Malformed text makes Base64.decode throw
        // IllegalArgumentException.
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /**
     * Decodes end minus start table entries by XOR with key; for example, the range 190 to 205
     * yields fifteen characters.
     */
    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(result);
    }
}
