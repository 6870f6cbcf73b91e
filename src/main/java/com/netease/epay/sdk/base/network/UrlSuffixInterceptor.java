/*
 * Acts as an OkHttp interceptor for requests tagged with an EpayNetRequest. It refreshes that
 * request's parameters, appends four identifying values from them to the URL, and re-posts the
 * body converted by Base64DataConverter. Requests without the tag keep their URL, and the
 * converter then receives a null parameter object. Query keys, the charset name and error texts
 * are all read from encodedStrings by index range through decodeString.
 */
package com.netease.epay.sdk.base.network;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Url拦截器，给URL添加请求参数
 */
public class UrlSuffixInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        String oriUrl;
        String finalUrl;
        // Stays empty for untagged requests, so finalUrl equals the original URL.
        StringBuilder sb = new StringBuilder();
        JSONObject reqObj = null;

        if (chain.request().tag() != null && chain.request().tag() instanceof EpayNetRequest) {

            EpayNetRequest request = (EpayNetRequest) chain.request().tag();

            // When a lazy initializer is set, the parameters are rebuilt on every interception and
            // written back into the tagged request. Later readers of reqParams therefore see the
            // same object that is sent here.
            if (request.preParamsRequestInit != null) {
                request.reqParams = request.preParamsRequestInit.getJsonObject();
            }

            // Requires reqParams to be non-null at this point, because the optString calls below
            // dereference it directly.
            reqObj = request.reqParams;


            // optString returns an empty string for a missing key, so absent fields are appended
            // as empty text rather than as null.
            String appId = reqObj.optString(decodeString(0, 7, 12845));
            String eInfo = reqObj.optString(decodeString(7, 17, 14396));
            String userId = reqObj.optString(decodeString(17, 27, 9830));
            String tgtBiz = reqObj.optString(decodeString(27, 40, 13195));
            // At least one of these two identifiers must be present. When both are empty, the call
            // fails with an IOException that names the request URL, before anything is sent.
            if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(tgtBiz)) {
                throw new IOException(decodeString(40, 98, 9732) + request.url);
            }
            sb.append(decodeString(98, 107, 15351));
            // Only this first value is URL-encoded, using the charset name decoded from the table.
            // A null or empty id is encoded as an empty string.
            sb.append(URLEncoder.encode(TextUtils.isEmpty(appId) ? "" : appId, decodeString(107, 112, 645)));
            sb.append(decodeString(112, 124, 8359));
            sb.append(eInfo);
            sb.append(decodeString(124, 136, 12842));
            sb.append(userId);
            sb.append(decodeString(136, 151, 12635));
            sb.append(tgtBiz);
        }

        oriUrl = chain.request().url().toString();

        // The suffix is appended verbatim, so its leading separator comes from the first decoded
        // fragment.
        finalUrl = oriUrl + sb;

        LogUtil.d(decodeString(151, 160, 1670) + finalUrl);

        Request.Builder newRequestBuilder;
        try {
            // Replaces the body with the converted payload and moves the request to the new URL.
            // If the conversion throws, the catch keeps the original body and method but still
            // applies the extended URL.
            newRequestBuilder = chain.request().newBuilder().post(Base64DataConverter.convertRequest(finalUrl, reqObj)).url(finalUrl);
        } catch (Exception e) {
            e.printStackTrace();
            newRequestBuilder = chain.request().newBuilder().url(finalUrl);
        }
        Response response;
        try {
            // Any failure from the rest of the chain, including runtime exceptions, is rethrown as
            // an IOException that keeps the cause. Callers therefore see only one exception type.
            response = chain.proceed(newRequestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(decodeString(160, 188, 14922) + e.getMessage(), e);
        }
        return response;
    }

    private static short[] encodedStrings = {12876, 12893, 12893, 12899, 12876, 12864, 12872, 14429, 14412, 14412, 14442, 14425, 14414, 14415, 14421, 14419, 14418, 9750, 9738, 9735, 9746, 9728, 9737, 9748, 9739, 9775, 9730, 13290, 13307, 13307, 13275, 13287, 13290, 13311, 13293, 13284, 13305, 13286, 13250, 13295, 9809, 9846, 9832, 9815, 9841, 9826, 9826, 9837, 9852, 9805, 9834, 9840, 9825, 9846, 9831, 9825, 9844, 9840, 9835, 9846, 9764, 9825, 9846, 9846, 9835, 9846, 9764, 9790, 9830, 9829, 9847, 9837, 9831, 9764, 9824, 9829, 9840, 9829, 9764, 9837, 9847, 9764, 9834, 9841, 9832, 9832, 9765, 9764, 9808, 9836, 9825, 9764, 9841, 9846, 9832, 9764, 9837, 9847, 15304, 15254, 15239, 15239, 15289, 15254, 15258, 15250, 15306, 752, 753, 739, 680, 701, 8321, 8390, 8407, 8407, 8433, 8386, 8405, 8404, 8398, 8392, 8393, 8346, 12812, 12890, 12870, 12875, 12894, 12876, 12869, 12888, 12871, 12899, 12878, 12823, 12669, 12602, 12587, 12587, 12555, 12599, 12602, 12591, 12605, 12596, 12585, 12598, 12562, 12607, 12646, 1760, 1779, 1770, 1770, 1702, 1779, 1780, 1770, 1724, 14879, 14904, 14886, 14873, 14911, 14892, 14892, 14883, 14898, 14851, 14884, 14910, 14895, 14904, 14889, 14895, 14906, 14910, 14885, 14904, 14954, 14895, 14904, 14904, 14885, 14904, 14954, 14960};

    /**
     * Builds end minus start characters, each being the table entry at start plus i XORed with key
     * and cut to a char. For example, the range 0 to 7 yields seven characters. The range must lie
     * inside encodedStrings.
     */
    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(result);
    }
}
