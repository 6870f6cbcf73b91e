/*
 * Asks the server for the game's anti-addiction status with a GET request. The constructor puts
 * the game id, channel, udid, SDK version and API version into a query string and appends it to a
 * fixed path, which becomes the request path. parseResponse checks the HTTP result and then reads
 * the JSON. When the body's code is 200, it pushes two enable flags and on/off times into the
 * AntiAddiction singleton's config, as well as returning them in an AasStatus.
 */
package com.netease.ntunisdk.aas.event;

import com.netease.ntunisdk.aas.AndroidUtils;
import com.netease.ntunisdk.aas.AntiAddiction;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.KeyValuePair;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询防沉迷状态的请求，结果写入配置。
 */
public final class AasStatusRequest extends BaseAasRequest {
    private static short[] encoded = {7047, 7119, 7117, 7132, 7159, 7131, 7116, 7107, 7159, 7113, 7113, 7131, 7159,
            7115, 7111, 7110, 7118, 7105, 7119, 3007, 3001, 2997, 3005, 2993, 3004, 2324, 2327, 2335, 2321, 2326, 2343,
            2331, 2320, 2329, 2326, 2326, 2333, 2324, 776, 793, 793, 822, 778, 769, 776, 775, 775, 780, 773, 8797, 8769,
            8780, 8793, 8779, 8770, 8799, 8768, 1129, 1150, 1137, 1093, 1132, 1151, 1128, 1129, 1139, 1141, 1140, 3601,
            3391, 3379, 3384, 3385, 5736, 5742, 5753, 5752, 5748, 5759, 5758, 8966, 8970, 8971, 8963, 8972, 8962, 6272,
            6272, 6290, 6334, 6290, 6294, 6280, 6293, 6274, 6281, 8498, 8489, 8494, 8502, 8478, 8482, 8494, 8500, 8495,
            8501, 8485, 8494, 8502, 8495, 826, 801, 806, 830, 790, 813, 812, 829, 808, 800, 805, 4312, 4312, 4298, 1990,
            1985, 2008, 2001, 1991, 2027, 2000, 2001, 1984, 2005, 2013, 2008, 426, 429, 437, 418, 431, 426, 423, 412,
            433, 422, 418, 431, 429, 418, 430, 422, 412, 433, 438, 431, 422, 412, 427, 422, 418, 423, 422, 433, -31172,
            -31216, -31215, -31221, -31206, -31215, -31221, -31150, -31221, -31226, -31217, -31206, -24870, -24885,
            -24885, -24873, -24878, -24872, -24870, -24881, -24878, -24876, -24875, -24940, -24893, -24938, -24884,
            -24884, -24884, -24938, -24867, -24876, -24887, -24874, -24938, -24882, -24887, -24873, -24866, -24875,
            -24872, -24876, -24865, -24866, -24865, -20052, -20082, -20082, -20088, -20067, -20071, -18457, -18442,
            -18442, -18454, -18449, -18459, -18457, -18446, -18449, -18455, -18456, -18519, -18452, -18443, -18455,
            -18456};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private static AasStatus parseStatus(UrlResponse resp) {
        // This runs outside the try block, so the ApiCallException for a null or non-200/201
        // response reaches the caller and is not swallowed.
        checkResponse(resp);
        AasStatus statu = new AasStatus();
        try {
            // The bytes are decoded with the platform default charset.
            String rawJson = new String(resp.content);
            JSONObject json = new JSONObject(rawJson);
            // optInt gives 0 for a missing key, so a body with no code skips the data section and
            // returns only code and subCode.
            statu.code = json.optInt(decode(69, 73, 3420));
            statu.subCode = json.optInt(decode(73, 80, 5659));
            if (statu.code == 200) {
                // getJSONObject throws when the data key is missing. The catch below then returns
                // the partly filled status, and the config is not changed.
                JSONObject data = json.getJSONObject(decode(80, 86, 9061));
                JSONObject ms3 = data.optJSONObject(decode(86, 96, 6369));
                int mdsdkStatus = ms3.optInt(decode(96, 110, 8513));
                int aasStatus = ms3.optInt(decode(110, 121, 841));
                JSONObject status = data.optJSONObject(decode(121, 124, 4281));
                String aasOnTime = status.optString(decode(124, 136, 1972));
                String aasOffTime = status.optString(decode(136, 164, 451));

                // Only the value 2 means enabled. For example, mdsdkStatus 2 gives true, while 1
                // or a missing key (0) gives false.
                statu.statusEnabled = 2 == mdsdkStatus;
                statu.aasEnabled = 2 == aasStatus;
                statu.aasOnTime = aasOnTime;
                statu.aasOffTime = aasOffTime;

                // This side effect happens only when every read above succeeds. Note that
                // setAasMode takes the off time before the on time.
                AntiAddiction.getInstance().getConfig().setAasMode(statu.statusEnabled, statu.aasEnabled,
                        statu.aasOffTime, statu.aasOnTime);
            }
        } catch (Exception e) {
            // Parse errors are logged and swallowed, so callers must not read a returned AasStatus
            // as proof that the config was updated.
            AasLogger.logException(e);
        }
        return statu;
    }

    public AasStatusRequest(String prefix, String gameId, String channelId, String udid, String apiVer,
                            String sdkVer) {
        // The third argument to super is the path, so getUrl later yields the prefix, the fixed
        // path and the query string.
        super(prefix, gameId, buildSignedUrl(decode(0, 19, 7080), gameId, channelId, udid, apiVer, sdkVer));
    }

    private static String buildSignedUrl(String url, String gameId, String channelId, String udid, String apiVer,
                                         String sdkVer) {
        try {
            ArrayList<KeyValuePair> parms = new ArrayList<>();
            // Parameters are added in a fixed order, which decides their order in the query
            // string.
            parms.add(new KeyValuePair(decode(19, 25, 3032), gameId));
            parms.add(new KeyValuePair(decode(25, 38, 2424), channelId));
            parms.add(new KeyValuePair(decode(38, 49, 873), udid));
            parms.add(new KeyValuePair(decode(49, 57, 8749), sdkVer));
            parms.add(new KeyValuePair(decode(57, 68, 1050), apiVer));

            // On success the result is the path, a one-character separator and the built query. On
            // any exception only the bare path is returned, with no query.
            return url + decode(68, 69, 3630) + AndroidUtils.buildQuery(parms);
        } catch (Exception e) {
            AasLogger.logException(e);
            return url;
        }
    }

    @Override
    public final UrlMethod getMethod() {
        // GET is also the first part of the string that BaseAasRequest signs.
        return UrlMethod.GET;
    }

    @Override
    public final HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        addUserAgentHeader(headers);
        // Two fixed header pairs are added after the user-agent header; a later put with the same
        // name would replace an earlier one.
        headers.put(decode(164, 176, -31105), decode(176, 209, -24901));
        headers.put(decode(209, 215, -19987), decode(215, 231, -18554));
        return headers;
    }

    @Override
    public final Object parseResponse(UrlResponse resp) {
        return parseStatus(resp);
    }

}
