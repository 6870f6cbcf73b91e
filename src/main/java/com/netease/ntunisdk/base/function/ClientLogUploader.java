/*
 * Builds a JSON report from SdkBase properties and device and channel details, signs it with
 * HMAC-SHA256 and queues it on an HTTPQueue. The anonymous HTTPCallback records the outcome in a
 * saved client log and, when the response's code field is 200, passes control with the caller's
 * src to FeatureDispatcher.extendOrFallback. Every failure path ends by resetting an int property
 * to 0 and calling jfCheckRealNameDone(10): a bad or empty response, a signing or queueing error,
 * or an exception while building the request. All keys and literals come from decodeString over a
 * static short table, and the callback carries its own table and decoder.
 */
package com.netease.ntunisdk.base.function;

import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装请求体与签名并加入请求队列，成功后交给 FeatureDispatcher 处理。
 */
public final class ClientLogUploader {

    /**
     * 组装并发送请求。
     * @param base     SDK基类
     * @param objResp  请求体字段来源
     * @param src      来源（传给后续处理）
     */
    public static void reportLog(SdkBase base, Map<String, String> objResp, int src) {
        // putOpt leaves out any pair whose value is null, so a property the SDK lacks has no field
        // in the body rather than a JSON null.
        JSONObject body = new JSONObject();
        try {
            body.putOpt(decodeString(52,58,7143), base.getPropStr(decodeString(58,67,2202)));
            body.putOpt(decodeString(67,73,4112), base.getPropInt(decodeString(73,88,5841), 0));
            body.putOpt(decodeString(88,101,1500), base.getChannel());
            body.putOpt(decodeString(101,112,8147), base.getAppChannel());
            body.putOpt(decodeString(112,120,4535), base.getPlatform());
            body.putOpt(decodeString(120,131,6928), base.getSDKVersion());
            body.putOpt(decodeString(131,137,178), base.getPropStr(decodeString(137,140,4089)));
            body.putOpt(decodeString(140,144,8414), base.getUdid());
            // Unlike the other fields, the device id is never dropped: a null or empty value is
            // written as an empty string.
            String deviceId = base.getPropStr(decodeString(144,150,3321));
            body.putOpt(decodeString(150,165,6286), TextUtils.isEmpty(deviceId) ? "" : deviceId);
            body.putOpt(decodeString(165,180,5253), base.getPropStr(decodeString(180,195,5703)));
            // This is the only field taken from objResp, and it is read and written under the same
            // decoded key, so a missing entry leaves the field out.
            body.putOpt(decodeString(10,18,3322), objResp.get(decodeString(10,18,3322)));
            body.putOpt(decodeString(195,203,2816), base.getPropStr(decodeString(203,214,3170)));
            // If this property is null, endsWith below throws, and the outer catch ends the check
            // through completeRealNameCheck without queueing anything.
            String baseUrl = base.getPropStr(decodeString(214,232,4930));
            // One of two suffixes is appended, depending on whether baseUrl already ends with a
            // one-character string; the first suffix is also reused as transParam below.
            String url = baseUrl
                    + (baseUrl.endsWith(decodeString(232,233,5044)) ? decodeString(233,248,4087) : decodeString(248,264,7034));

            HTTPQueue.QueueItem reportItem = HTTPQueue.NewQueueItem();
            reportItem.method = decodeString(264,268,6464);
            reportItem.url = url;
            // The item is marked synchronous and starts with a retry count of zero.
            reportItem.bSync = true;
            reportItem.leftRetry = 0;
            // The string set here must equal the one signed below; body is not changed between the
            // two calls, so both toString results match.
            reportItem.setBody(body.toString());
            reportItem.transParam = decodeString(233,248,4087);

            // The callback captures base, body and src, and decodes its strings from the
            // encodedData array declared inside it, which shadows the outer static table.
            reportItem.callback = new HTTPCallback() {
                // 编码的数据
                private final short[] encodedData = {
                    760, 751, 761, 762, 741, 740, 761, 751, 7130, 7167,
                    7139, 7136, 7150, 7147, 7133, 7146, 7150, 7139, 7105, 7150,
                    7138, 7146, 2598, 2595, 2623, 2620, 2610, 2615, 2572, 2593,
                    2614, 2610, 2623, 2621, 2610, 2622, 2614, 2675, 2595, 2593,
                    2620, 2608, 2614, 2592, 2592, 2561, 2614, 2592, 2598, 2623,
                    2599, 7374, 7369, 7384, 7373, 807, 802, 830, 829, 819,
                    822, 781, 800, 823, 819, 830, 828, 819, 831, 823,
                    1183, 1160, 1180, 1176, 1160, 1182, 1177, 7282, 7283, 7228,
                    7278, 7289, 7279, 7276, 7283, 7282, 7279, 7289, 7517, 7494,
                    7489, 7515, 7500, 7491, 7511, 7492, 7495, 7503, 7489, 7494,
                    7511, 7501, 7514, 7514, 7511, 7493, 7515, 7503, 1236, 1240,
                    1235, 1234, 638, 635, 615, 612, 618, 623, 596, 633,
                    622, 618, 615, 613, 618, 614, 622, 555, 633, 622,
                    632, 638, 615, 639, 555, 616, 612, 623, 622, 555,
                    554, 566, 555, 569, 571, 571, 551, 555, 633, 622,
                    632, 638, 615, 639, 561, 4409, 4412, 4384, 4387, 4397,
                    4392, 4371, 4414, 4393, 4397, 4384, 4386, 4397, 4385, 4393,
                    4460, 4390, 4415, 4387, 4386, 4460, 4414, 4393, 4415, 4409,
                    4384, 4408, 4460, 4393, 4404, 4399, 4393, 4412, 4408, 4389,
                    4387, 4386, 4470, 4748, 4745, 4757, 4758, 4760, 4765, 4774,
                    4747, 4764, 4760, 4757, 4759, 4760, 4756, 4764, 4825, 4747,
                    4764, 4746, 4748, 4757, 4749, 4825, 4752, 4746, 4825, 4752,
                    4759, 4751, 4760, 4757, 4752, 4765, 2814, 2813, 2805, 2811,
                    2812, 2797, 2785, 2790, 2803, 2790
                };

                @Override
                public boolean processResult(String result, String sysError) {
                    UniSdkUtils.d(decodeString(8,22,7055), decodeString(22,51,2643));
                    JSONObject saveLog = new JSONObject();
                    try {
                        // The third key first gets a fixed value and is overwritten below with the
                        // raw result and then the parsed object, so the saved log keeps the most
                        // detailed form that succeeded.
                        saveLog.putOpt(decodeString(51,55,7357), decodeString(55,70,850));
                        saveLog.putOpt(decodeString(70,77,1261), body);
                        saveLog.putOpt(decodeString(0,8,650), decodeString(77,88,7196));
                    } catch (Exception e) { e.printStackTrace(); }
                    if (!TextUtils.isEmpty(result)) {
                        // Any non-empty response is stored in this property before parsing, so it
                        // is kept even if parsing fails.
                        base.setPropStr(decodeString(88,108,7432), result);
                        try {
                            // Writing the raw string first means that if new JSONObject throws,
                            // saveLog still holds the response text.
                            saveLog.putOpt(decodeString(0,8,650), result);
                            JSONObject jo = new JSONObject(result);
                            saveLog.putOpt(decodeString(0,8,650), jo);
                            // optInt returns 0 when the field is missing or not numeric, so such a
                            // response takes the error branch.
                            int code = jo.optInt(decodeString(108,112,1207));
                            if (200 == code) {
                                // On 200 the method returns early: it dispatches with src and
                                // saves the log, skipping the property reset and
                                // jfCheckRealNameDone(10) that every other outcome reaches.
                                FeatureDispatcher.extendOrFallback(base, src);
                                base.saveClientLog(null, saveLog.toString());
                                return false;
                            } else {
                                UniSdkUtils.e(decodeString(8,22,7055), decodeString(112,155,523) + result);
                                base.setPropStr(decodeString(88,108,7432), result);
                            }
                        } catch (JSONException e) {
                            // A parse failure replaces the stored raw response in the same
                            // property with this message plus the exception text.
                            String msg = decodeString(155,193,4428) + e.getMessage();
                            UniSdkUtils.d(decodeString(8,22,7055), msg);
                            base.setPropStr(decodeString(88,108,7432), msg);
                        }
                    } else {
                        // A null or empty result stores a fixed message in that same property;
                        // sysError is not read on this path.
                        String msg = decodeString(193,226,4857);
                        UniSdkUtils.d(decodeString(8,22,7055), msg);
                        base.setPropStr(decodeString(88,108,7432), msg);
                    }
                    // Shared tail for non-200, unparsable and empty responses: reset an int
                    // property to 0, save the log, then report done with 10.
                    base.setPropInt(decodeString(226,236,2738), 0);
                    base.saveClientLog(null, saveLog.toString());
                    base.jfCheckRealNameDone(10);
                    return false;
                }

                // 解码字符串
                private String decodeString(int start, int end, int key) {
                    // Same XOR scheme as the outer decoder, but it indexes the callback's own
                    // table, so the same start, end and key give different text here.
                    char[] result = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        result[i] = (char)(encodedData[start + i] ^ key);
                    }
                    return new String(result);
                }
            };

            // The HMAC key is read from SdkMgr's instance properties, not from base.
            String signKey = SdkMgr.getInst().getPropStr(decodeString(268,278,3009));
            try {
                Map<String,String> header = new HashMap<>();
                // Crypto.getSignSrc combines method, full URL and body string, so changing any of
                // them after this line would make the header signature stale.
                String sign = Crypto.hmacSHA256Signature(signKey,
                        Crypto.getSignSrc(reportItem.method, url, body.toString()));
                header.put(decodeString(278,291,4110), sign);
                reportItem.setHeaders(header);
                // addItem sits inside this try, so an error while queueing is handled the same way
                // as a signing error.
                HTTPQueue.getInstance(decodeString(291,294,1497)).addItem(reportItem);
            } catch (Exception e) {
                // Errors here are stored on SdkMgr's instance rather than on base before the check
                // is ended.
                String err2 = decodeString(294,321,3501) + e.getMessage();
                SdkMgr.getInst().setPropStr(decodeString(18,38,8766), err2);
                UniSdkUtils.d(decodeString(38,52,1511), err2);
                completeRealNameCheck(base);
            }
        } catch (Exception e) {
            // Catches failures while building the body or URL, such as a JSONException from putOpt
            // or a null base URL; the request is not queued on this path.
            String err = decodeString(321,336,464) + e.getMessage();
            UniSdkUtils.e(decodeString(38,52,1511), err);
            SdkMgr.getInst().setPropStr(decodeString(18,38,8766), err);
            completeRealNameCheck(base);
        }
    }

    /**
     * 重置标记并结束实名检查。
     */
    private static void completeRealNameCheck(SdkBase base) {
        // Same ending as the callback's failure tail, without saving a log: an int property goes
        // to 0 and jfCheckRealNameDone receives 10.
        base.setPropInt(decodeString(0,10,517),0);
        base.jfCheckRealNameDone(10);
    }

    // 解码字符串
    private static String decodeString(int start, int end, int key) {
        // Returns end minus start characters, each being encodedData[start + i] XOR key cut to 16
        // bits; start 10 and end 18 give 8 characters from elements 10 to 17. An end below start
        // throws NegativeArraySizeException, and an end past the table throws
        // ArrayIndexOutOfBoundsException.
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(encodedData[start + i] ^ key);
        }
        return new String(result);
    }

    // 编码的数据
    private static short[] encodedData = {
        585, 586, 578, 588, 587, 602, 598, 593, 580, 593, 
        3208, 3231, 3227, 3222, 3220, 3227, 3223, 3231, 8811, 8816, 
        8823, 8813, 8826, 8821, 8801, 8818, 8817, 8825, 8823, 8816, 
        8801, 8827, 8812, 8812, 8801, 8819, 8813, 8825, 1458, 1431, 
        1419, 1416, 1414, 1411, 1461, 1410, 1414, 1419, 1449, 1414, 
        1418, 1410, 7040, 7046, 7050, 7042, 7054, 7043, 2256, 2268, 
        2245, 2269, 2267, 2263, 2271, 2259, 2270, 4216, 4223, 4195, 
        4196, 4217, 4212, 5764, 5762, 5780, 5763, 5784, 5791, 5783, 
        5790, 5774, 5785, 5790, 5762, 5765, 5784, 5781, 1456, 1459, 
        1467, 1461, 1458, 1411, 1471, 1460, 1469, 1458, 1458, 1465, 
        1456, 8114, 8099, 8099, 8076, 8112, 8123, 8114, 8125, 8125, 
        8118, 8127, 4551, 4571, 4566, 4547, 4561, 4568, 4549, 4570, 
        7011, 7028, 7035, 6991, 7014, 7029, 7010, 7011, 7033, 7039, 
        7038, 193, 214, 217, 199, 219, 214, 4012, 4016, 4023, 
        8363, 8378, 8375, 8378, 3241, 3243, 3248, 3238, 3242, 3241, 
        6397, 6369, 6395, 6396, 6381, 6379, 6353, 6398, 6370, 6383, 
        6394, 6376, 6369, 6396, 6371, 5350, 5353, 5356, 5344, 5355, 
        5361, 5338, 5353, 5354, 5346, 5356, 5355, 5338, 5366, 5355, 
        5636, 5643, 5646, 5634, 5641, 5651, 5656, 5643, 5640, 5632, 
        5646, 5641, 5656, 5652, 5641, 2913, 2921, 2925, 2911, 2921, 
        2926, 2918, 2927, 3112, 3108, 3133, 3107, 3115, 3119, 3133, 
        3115, 3116, 3108, 3117, 4887, 4876, 4875, 4881, 4870, 4873, 
        4893, 4872, 4868, 4893, 4869, 4867, 4881, 4977, 4893, 4887, 
        4880, 4878, 5019, 3970, 3975, 3995, 3992, 3990, 3987, 4008, 
        3973, 3986, 3990, 3995, 3993, 3990, 3994, 3986, 6997, 6927, 
        6922, 6934, 6933, 6939, 6942, 6949, 6920, 6943, 6939, 6934, 
        6932, 6939, 6935, 6943, 6416, 6415, 6419, 6420, 2955, 2951, 
        2974, 2957, 2958, 2950, 2974, 2954, 2948, 2968, 4182, 4131, 
        4173, 4194, 4199, 4203, 4192, 4218, 4131, 4189, 4199, 4201, 
        4192, 1417, 1432, 1408, 3525, 3528, 3532, 3529, 3528, 3551, 
        3469, 3550, 3524, 3530, 3523, 3532, 3545, 3544, 3551, 3528, 
        3469, 3528, 3541, 3534, 3528, 3549, 3545, 3524, 3522, 3523, 
        3479, 442, 419, 447, 446, 496, 437, 424, 435, 437, 
        416, 420, 441, 447, 446, 490
    };
}
