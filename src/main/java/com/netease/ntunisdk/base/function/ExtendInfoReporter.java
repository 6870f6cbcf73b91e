/*
 * Builds JSON messages and passes them as strings to SdkMgr's ntExtendFunc, and runs an order
 * check over HTTP before an order goes on. reportFeatureFlag picks one of two JSON shapes from an
 * integer property. queueOrderCheck either ends the order at once with status 3, or queues a
 * signed request whose callback picks between reportOrderResult and SdkBase.continueOrderSetting.
 * Every literal string comes from decode or decodeCallback, which read fixed index ranges of two
 * static short arrays with a per-call XOR key.
 */
package com.netease.ntunisdk.base.function;

import android.text.TextUtils;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExtendInfoReporter {

    // 编码后的字符串数据，通过 decode 还原
    private static short[] ENCODED = {5779, 5764, 5776, 5780, 5768, 5779, 5764, 5790, 5760, 5768, 5790, 5765, 5764, 5781,
            5764, 5762, 5781, 7643, 7616, 7623, 7645, 7620, 7628, 7657, 7617, 7660, 7629, 7644, 7629, 7627, 7644, 7570,
            5485, 5445, 5480, 5449, 5464, 5449, 5455, 5464, 8463, 8455, 8490, 8459, 8474, 8459, 8461, 8474, 8538, 8489,
            8463, 8451, 8459, 8482, 8449, 8457, 8455, 8448, 8509, 8475, 8461, 5066, 5058, 5075, 5071, 5064, 5059, 5102,
            5059, 7193, 7185, 7175, 7199, 7188, 7196, 7180, 7175, 7180, 7185, 7189, 7197, 7179, 7180, 7193, 7189, 7176,
            572, 551, 547, 557, 550, 2209, 2217, 2239, 2215, 2220, 2212, 2228, 2239, 2228, 2223, 2219, 2213, 2222, 5691,
            5670, 5666, 5674, 5692, 5691, 5678, 5666, 5695, 5462, 5467, 5467, 6746, 6738, 6724, 6748, 6743, 6751, 6735,
            6724, 6746, 6743, 6743, 172, 184, 165, 167, 139, 163, 142, 175, 190, 175, 169, 190, 2097, 2096, 2081, 4026,
            4001, 4006, 4028, 4011, 4004, 4016, 4005, 4009, 4016, 4008, 4014, 4028, 4060, 4016, 4026, 4029, 4003, 5812,
            5816, 5793, 5810, 5809, 5817, 5793, 5813, 5819, 5799, 3918, 3910, 3920, 3912, 3907, 3915, 3931, 3920, 3931,
            3904, 3908, 3914, 3905, 7834, 7835, 7817, 7906, 7927, 9380, 9407, 9400, 9378, 9397, 9402, 9390, 9403, 9399,
            9390, 9398, 9392, 9378, 9410, 9390, 9380, 9379, 9405, 9419, 6288, 6328, 6293, 6324, 6309, 6324, 6322, 6309,
            1054, 2110, 2106, 2090, 2109, 2102, 2064, 2094, 2091, 2106, 2083, 2107, 2064, 2094, 2108, 2064, 2082, 2086,
            2081, 2080, 2109, 6229, 6155, 6159, 6175, 6152, 6147, 6181, 6171, 6174, 6159, 6166, 6158, 6181, 6171, 6153,
            6181, 6167, 6163, 6164, 6165, 6152, 5738, 5682, 5684, 5688, 5680, 5692, 5681, 5736, 3313, 3325, 3300, 3324,
            3322, 3318, 3326, 3314, 3327, 1758, 1677, 1674, 1675, 1733, 6707, 6777, 6778, 6770, 6780, 6779, 6730, 6774,
            6781, 6772, 6779, 6779, 6768, 6777, 6696, 2882, 2832, 2829, 2825, 2817, 2839, 2832, 2821, 2825, 2836, 2905,
            1344, 1352, 1374, 1350, 1357, 1349, 1365, 1374, 1365, 1352, 1356, 1348, 1362, 1365, 1344, 1356, 1361, 5548,
            5608, 5606, 5611, 5609, 5601, 5589, 5611, 5614, 5631, 5606, 5630, 5589, 5625, 5603, 5613, 5604, 5559, 413,
            415, 398, 4187, 4142, 4160, 4207, 4202, 4198, 4205, 4215, 4142, 4176, 4202, 4196, 4205, 8053, 8048, 8060,
            8062, 8014, 8021, 8028, 7983, 7976, 7979, 8014, 8052, 8058, 8051, 8060, 8041, 8040, 8047, 8056, 7997, 8056,
            8037, 8062, 8056, 8045, 8041, 8052, 8050, 8051, 7975, 9553, 9536, 9560, 9336, 9315, 9316, 9342, 9321, 9318,
            9330, 9319, 9323, 9330, 9322, 9324, 9342, 9246, 9330, 9336, 9343, 9313, 9229, 9218, 9229, 9319, 9323, 9330,
            9313, 9314, 9322, 9330, 9318, 9320, 9332, 9229, 9284, 9310, 9229, 9288, 9280, 9309, 9305, 9300, 7734, 7742,
            7720, 7728, 7739, 7731, 7715, 7720, 7715, 7742, 7738, 7730, 7716, 7715, 7734, 7738, 7719, 7730, 7738, 7723,
            7735, 7728, 7739, 7702, 7739, 6777, 6769, 6748, 6781, 6764, 6781, 6779, 6764, 6700, 6747, 6768, 6781, 6779,
            6771, 6743, 6762, 6780, 6781, 6762, 5977, 5965, 5964, 5975, 5994, 5981, 5983, 5992, 5962, 5975, 5980, 5965,
            5979, 5964, 6970, 6945, 6949, 6955, 6944, 8087, 8095, 8073, 8081, 8090, 8082, 8066, 8073, 8066, 8089, 8093,
            8083, 8088, 4275, 4270, 4266, 4258, 4276, 4275, 4262, 4266, 4279, 250, 247, 247, 7159, 7167, 7145, 7153,
            7162, 7154, 7138, 7145, 7159, 7162, 7162};

    // 回调中使用的编码字符串数据，通过 decodeCallback 还原
    private static short[] CALLBACK_ENCODED = {3665, 3669, 3653, 3666, 3673, 3681, 3652, 3669, 3660, 3668, 3681, 3667,
            3693, 3657, 3666, 3666, 3663, 3666, 3584, 3698, 3653, 3667, 3669, 3660, 3668, 3584, 3610, 3584, 1964, 1924,
            1961, 1928, 1945, 1928, 1934, 1945, 10045, 10033, 10042, 10043, 3858, 3863, 3842, 3863, 9041, 9030, 9042,
            9046, 9034, 9041, 9030, 9052, 9026, 9034, 9052, 9031, 9030, 9047, 9030, 9024, 9047};

    /**
     * Any non-zero value of the flag property counts as enabled, for example 1 or -1; a missing
     * property defaults to 0, which means disabled. Both branches use commonKey and commonValue
     * but place them differently: the enabled branch stores commonValue under commonKey, while the
     * disabled branch stores it under a third key and puts another decoded string under commonKey.
     */
    public static void reportFeatureFlag () {
        String flagKey = decode(0, 17, 5825);
        boolean enable = SdkMgr.getInst().getPropInt(flagKey, 0) != 0;
        UniSdkUtils.i(decode(32, 40, 5420), decode(17, 32, 7592) + enable);

        final String commonValue = decode(40, 61, 8558);
        final String commonKey = decode(61, 69, 5031);

        if (enable) {
            try {
                // The timestamp property defaults to the current time in milliseconds as a decimal
                // string; if the property holds text that is not a number, Long.parseLong throws
                // and the catch drops the whole report.
                String timeStr = SdkMgr.getInst().getPropStr(decode(69, 86, 7256), System.currentTimeMillis()+"");
                JSONObject jsonObj = new JSONObject();
                jsonObj.putOpt(commonKey, commonValue);
                jsonObj.putOpt(decode(86, 91, 584), SdkMgr.getInst().getPropStr(decode(91, 104, 2272)));
                jsonObj.putOpt(decode(104, 113, 5711), Long.parseLong(timeStr));
                // The nested object is parsed from a property's text; if that text is not a JSON
                // object the constructor throws, so ntExtendFunc is never called.
                jsonObj.putOpt(decode(113, 116, 5431), new JSONObject(SdkMgr.getInst().getPropStr(decode(116, 127, 6683))));
                // ntExtendFunc gets the serialised string, not the JSONObject.
                SdkMgr.getInst().ntExtendFunc(jsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObj = new JSONObject();
                // The disabled case still sends a message, but only a two-field one with no
                // timestamp or nested object.
                jsonObj.putOpt(commonKey, decode(127, 139, 202));
                jsonObj.putOpt(decode(139, 142, 2114), commonValue);
                SdkMgr.getInst().ntExtendFunc(jsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result never comes back from this method: the order is finished only through
     * checkOrderDone, continueOrderSetting or reportOrderResult, either here or later from the
     * callback.
     */
    public static void queueOrderCheck(final OrderInfo info, final boolean paySuc) {
        final String baseUrl = SdkMgr.getInst().getPropStr(decode(142, 160, 4079));
        final String secretKey = SdkMgr.getInst().getPropStr(decode(160, 170, 5886));
        // SdkMgr.getInst() must be an SdkBase, or this cast throws before any order handling.
        final SdkBase instBase = (SdkBase)SdkMgr.getInst();

        // A base URL and a signing key are both required; if either is empty the order gets status
        // 3 and a decoded reason and goes straight to checkOrderDone, and no request is queued.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(secretKey)) {
            info.setOrderStatus(3);
            info.setOrderErrReason(decode(389, 429, 9261));
            instBase.checkOrderDone(info);
            return;
        }
        // queryValue first holds the raw property so that, if URLEncoder throws
        // UnsupportedEncodingException, the unencoded value still goes into the URL.
        String queryValue;
        String queryProp = decode(170, 183, 3855);
        queryValue = instBase.getPropStr(queryProp);
        try {
            queryValue = URLEncoder.encode(instBase.getPropStr(queryProp), decode(183, 188, 7887));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String TAG = decode(207, 215, 6353);
        UniSdkUtils.d(TAG, decode(188, 207, 9457) + baseUrl);

        // One of two fixed path segments is added, chosen by whether baseUrl already ends with a
        // one-character decoded string. Five parameters then follow in fixed order: a property,
        // the login uid, the channel, a second property, and queryValue.
        final String url = baseUrl + (baseUrl.endsWith(decode(215, 216, 1073)) ? decode(216, 236, 2127) : decode(236, 257, 6266)) +
                decode(257, 265, 5717) + instBase.getPropStr(decode(265, 274, 3259)) + decode(274, 279, 1784) +
                instBase.getLoginUid() + decode(279, 294, 6677) + instBase.getChannel() + decode(294, 305, 2916) +
                instBase.getPropStr(decode(305, 322, 1281)) + decode(322, 340, 5514) + queryValue;

        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = decode(340, 343, 474);
        item.url = url;
        // Any code other than 200, a non-empty result array, or any parse failure leads to
        // reportOrderResult. Only a 200 with an absent or empty array turns a feature off on
        // instBase and goes on with continueOrderSetting. For example, code 200 with [] continues
        // the order, and code 200 with one element reports it.
        item.callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String errMsg) {
                UniSdkUtils.d(decodeCallback(28, 36, 2029), decodeCallback(0, 28, 3616) + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // optInt returns 0 when the field is missing, so a reply with no code is
                    // handled like a failed one.
                    int code = jsonObj.optInt(decodeCallback(36, 40, 10078));
                    JSONArray resultArray = jsonObj.optJSONArray(decodeCallback(40, 44, 3958));

                    if (code != 200 || (resultArray != null && resultArray.length() != 0)) {
                        reportOrderResult(info, paySuc);
                    } else {
                        instBase.setFeature(decodeCallback(44, 61, 8963), false);
                        instBase.continueOrderSetting(info, paySuc);
                    }
                } catch (Exception e) {
                    reportOrderResult(info, paySuc);
                }
                return false;
            }
        };

        // The signature is HMAC-SHA256 over Crypto.getSignSrc(method, url, empty body), keyed by
        // the secret property. It must be computed from the final url and method, so it has to be
        // built after both are set. If signing throws, the error is only logged and the item is
        // still queued with empty headers.
        Map<String, String> headers = new HashMap<String, String>();
        try {
            String toSign = Crypto.getSignSrc(item.method, url, "");
            String signResult = Crypto.hmacSHA256Signature(secretKey, toSign);
            headers.put(decode(343, 356, 4099), signResult);
        } catch (Exception e) {
            UniSdkUtils.d(TAG, decode(356, 386, 7965) + e.getMessage());
        }
        item.setHeaders(headers);
        // The item goes to a named queue instance; whatever the queue returns reaches this code
        // only through the callback above.
        HTTPQueue hq = HTTPQueue.getInstance(decode(386, 389, 9473));
        hq.addItem(item);
    }

    /**
     * Uses the same message layout as the enabled branch of reportFeatureFlag, plus a paySuc
     * boolean, and also passes the OrderInfo to ntExtendFunc. A bad timestamp or nested JSON
     * property throws before that call, so the order then gets no report from here.
     */
    public static void reportOrderResult(OrderInfo info, boolean paySuc) {
        try {
            String timeStr = SdkMgr.getInst().getPropStr(decode(429, 446, 7799), System.currentTimeMillis()+"");
            JSONObject jsonObj = new JSONObject();
            jsonObj.putOpt(decode(446, 454, 7775), decode(454, 473, 6680));
            jsonObj.putOpt(decode(473, 487, 5944), paySuc);
            jsonObj.putOpt(decode(487, 492, 6990), SdkMgr.getInst().getPropStr(decode(492, 505, 8150)));
            jsonObj.putOpt(decode(505, 514, 4295), Long.parseLong(timeStr));
            jsonObj.putOpt(decode(514, 517, 155), new JSONObject(SdkMgr.getInst().getPropStr(decode(517, 528, 7094))));
            SdkMgr.getInst().ntExtendFunc(jsonObj.toString(), info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each output char is ENCODED[start + i] XOR key, giving end - start chars; for example
     * decode(17, 32, k) returns 15 chars taken from indices 17 to 31. The range needs start <= end
     * <= ENCODED.length, or the array allocation or indexing throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Works like decode but reads CALLBACK_ENCODED, whose 61 entries are exactly covered by the
     * ranges used in the callback.
     */
    private static String decodeCallback(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (CALLBACK_ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
