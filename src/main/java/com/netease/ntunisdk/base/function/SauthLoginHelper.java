/*
 * Sends one signed HTTP request built from a stored JSON property and reports the outcome back to
 * the SDK object. startSauthLogin reads a URL and a JSON string from SdkMgr properties and adds an
 * integer property, a version string and device JSON to that JSON. It signs the method, URL and
 * body with HMAC-SHA256, keyed by another property, and queues the request on a named HTTPQueue.
 * The anonymous callback parses the reply, stores fields from it as properties and calls into
 * SdkBase to continue or end the real-name flow, then saves a client log. Every failure path
 * writes a reason to one shared property, logs it and calls clearLoginState.
 */
package com.netease.ntunisdk.base.function;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallbackExt;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers never create an instance; the only shared state is the
 * encodedChars table that decrypt reads.
 */
public final class SauthLoginHelper {
    /**
     * Each literal is stored as a contiguous slice that decrypt reads with its own bounds and key,
     * and slices follow each other (0–9, 9–27, 27–57 and so on), so inserting or removing entries
     * shifts every later slice.
     */
    private static short[] encodedChars = {7181, 7194, 7189, 7201, 7178, 7185, 7189, 7195, 7184, 6082, 6105, 6110, 6084, 6099,
            6108, 6088, 6109, 6097, 6088, 6096, 6102, 6084, 6052, 6088, 6082, 6085, 6107, 8940, 8943, 8939, 8958, 8959,
            8952, 8943, 8949, 8953, 8954, 8943, 8937, 8931, 8939, 8934, 8949, 8937, 8930, 8943, 8937, 8929, 8949, 8952,
            8943, 8939, 8934, 8932, 8939, 8935, 8943, 5487, 5476, 5483, 5480, 5478, 5487, 5493, 5481, 5478, 5475, 5487,
            5476, 5502, 5493, 5481, 5474, 5487, 5481, 5473, 5493, 5496, 5487, 5483, 5478, 5476, 5483, 5479, 5487, 8515,
            8536, 8543, 8517, 8530, 8541, 8521, 8538, 8537, 8529, 8543, 8536, 8521, 8531, 8516, 8516, 8521, 8539, 8517,
            8529, 5126, 5181, 5178, 5120, 5170, 5158, 5159, 5179, 3055, 3060, 3059, 3049, 3070, 3057, 3045, 3056, 3068,
            3045, 3069, 3067, 3049, 2953, 3045, 3055, 3048, 3062, 2970, 3027, 3017, 2970, 3039, 3031, 3018, 3022, 3011,
            2413, 2422, 2417, 2411, 2428, 2419, 2407, 2418, 2430, 2407, 2431, 2425, 2411, 2315, 2407, 2413, 2410, 2420,
            2306, 1050, 6944, 6971, 6972, 6922, 6950, 6964, 6944, 6945, 6973, 10053, 10015, 9988, 9987, 10037, 10009,
            9995, 10015, 10014, 9986, 2351, 2365, 2345, 2344, 2356, 2339, 2358, 2351, 2355, 2354, 5748, 5747, 5743,
            5736, 5749, 5752, 3164, 3162, 3148, 3163, 3136, 3143, 3151, 3142, 3158, 3137, 3142, 3162, 3165, 3136, 3149,
            7145, 7146, 7142, 7140, 7145, 7162, 7148, 7157, 7630, 7629, 7624, 7633, 7631, 7633, 7631, 7633, 7630, 4060,
            4037, 8366, 8360, 8378, 8342, 8381, 8358, 8354, 8364, 8359, 9440, 9463, 9464, 9471, 9468, 9460, 3394, 3419,
            3399, 3398, 3336, 3405, 3408, 3403, 3405, 3416, 3420, 3393, 3399, 3398, 3346, 3429, 3454, 3449, 3407, 3427,
            3441, 3429, 3428, 3448, 3376, 3424, 3455, 3427, 3428, 3376, 3442, 3455, 3444, 3433, 3376, 3449, 3427, 3376,
            3445, 3453, 3424, 3428, 3433, 4170, 4181, 4169, 4174, 3330, 3353, 3358, 3332, 3347, 3356, 3336, 3348, 3355,
            3358, 3346, 3353, 3331, 3336, 3332, 3350, 3330, 3331, 3359, 6016, 6028, 6037, 6022, 6021, 6029, 6037, 6017,
            6031, 6035, 9659, 9678, 9632, 9615, 9610, 9606, 9613, 9623, 9678, 9648, 9610, 9604, 9613, 7061, 7044, 7068,
            8698, 8695, 8691, 8694, 8695, 8672, 8626, 8673, 8699, 8693, 8700, 8691, 8678, 8679, 8672, 8695, 8626, 8695,
            8682, 8689, 8695, 8674, 8678, 8699, 8701, 8700, 8616, 6424, 6420, 6413, 6430, 6429, 6421, 6413, 6425, 6423,
            6411, 6514, 6459, 6433, 6514, 6455, 6463, 6434, 6438, 6443, 577, 578, 586, 580, 579, 594, 606, 601, 588,
            601, 8287, 8269, 8281, 8280, 8260, 8275, 8287, 8280, 8286, 5457, 5443, 5463, 5462, 5450, 5469, 5448, 5457,
            5453, 5452};

    /**
     * Returns before any reply arrives; the outcome is handled in the callback. realNameType is
     * passed unchanged to checkRealName, jfCheckRealNameDone or
     * FeatureDispatcher.extendOrFallback.
     */
    public static void startSauthLogin(final Context context, final SdkBase sdk, final int realNameType) {
        String reason;
        String targetKey = decrypt(0, 9, 7294);
        final String sCurrentSAuthUrl = SdkMgr.getInst().getPropStr(decrypt(9, 27, 6039));
        // The property must equal exactly 1; when it is missing, getPropInt returns the default 0,
        // so autoSubmit is false.
        boolean autoSubmit = sdk.getPropInt(decrypt(27, 57, 8874), 0) == 1;
        // Captured by the callback, where it decides whether setLoginSauthInfo runs and whether
        // the 585 branch can be taken.
        boolean bHasSauthFeature = sdk.hasFeature(decrypt(57, 85, 5418));
        String reasonPropKey = decrypt(85, 105, 8470);
        String logTag = decrypt(105, 113, 5203);
        // A null or empty URL ends the flow before anything is queued.
        if (TextUtils.isEmpty(sCurrentSAuthUrl)) {
            reason = decrypt(113, 140, 3002);
            SdkMgr.getInst().setPropStr(reasonPropKey, reason);
            UniSdkUtils.d(logTag, reason);
            clearLoginState(sdk);
            return;
        }
        UniSdkUtils.d(logTag, decrypt(140, 159, 2360) + sCurrentSAuthUrl);
        // The suffix depends only on whether the URL ends with a one-character string: with that
        // ending the 9-character suffix is added, otherwise the 10-character one.
        String inputURLStr = sCurrentSAuthUrl
                + (sCurrentSAuthUrl.endsWith(decrypt(159, 160, 1077)) ? decrypt(160, 169, 6997) : decrypt(169, 179, 10090));
        // The property must hold JSON object text; null or other text makes the JSONObject
        // constructor throw, which leaves extraObjToSign null.
        String accessTokenStr = SdkMgr.getInst().getPropStr(decrypt(179, 189, 2428));
        JSONObject extraObjToSign = null;
        // If a later put throws after the constructor succeeded, extraObjToSign stays non-null
        // with the fields added so far, and the flow continues with that body after only the
        // reason property is set.
        try {
            extraObjToSign = new JSONObject(accessTokenStr);
            extraObjToSign.put(decrypt(189, 195, 5660), SdkMgr.getInst().getPropInt(decrypt(195, 210, 3081), 0));
            String localProductVersion = SdkMgr.getInst().getPropStr(decrypt(210, 218, 7077));
            if (TextUtils.isEmpty(localProductVersion)) {
                // Fallback used when the version property is null or empty.
                localProductVersion = decrypt(218, 227, 7679);
            }
            extraObjToSign.put(decrypt(227, 229, 4021), localProductVersion);
            String accessToken = extraObjToSign.optString(decrypt(229, 238, 8393));
            // Copies the token under targetKey only when targetKey is absent or empty and the
            // token is non-empty, so an existing value is never overwritten.
            if (TextUtils.isEmpty(extraObjToSign.optString(targetKey)) && !TextUtils.isEmpty(accessToken)) {
                extraObjToSign.putOpt(targetKey, accessToken);
            }
            // Device data is stored as a JSON string, not as a nested object.
            extraObjToSign.putOpt(decrypt(238, 244, 9363), DeviceInfoBuilder.buildDeviceJson(context, null).toString());
        } catch (Exception e2) {
            reason = decrypt(244, 259, 3368) + e2.getMessage();
            SdkMgr.getInst().setPropStr(reasonPropKey, reason);
            UniSdkUtils.d(logTag, reason);
        }
        // Null only when the JSONObject constructor threw.
        if (extraObjToSign == null) {
            reason = decrypt(259, 287, 3344);
            SdkMgr.getInst().setPropStr(reasonPropKey, reason);
            UniSdkUtils.d(logTag, reason);
            clearLoginState(sdk);
            return;
        }
        // Final alias so the callback can capture it; the callback logs this same object.
        final JSONObject logExtObjToSign = extraObjToSign;
        HTTPQueue.QueueItem qi = HTTPQueue.NewQueueItem();
        qi.method = decrypt(287, 291, 4122);
        qi.url = inputURLStr;
        // Synchronous, with zero retries left, so the request is attempted once.
        qi.bSync = true;
        qi.leftRetry = 0;
        qi.setBody(logExtObjToSign.toString());
        qi.transParam = decrypt(291, 310, 3415);
        final boolean bAutoSubmit = autoSubmit;
        qi.callback = new HTTPCallbackExt() {
            // A separate table with its own slices, read only by the callback's own decrypt.
            private static short[] encodedChars = {9992, 10015, 9993, 9994, 10005, 10004, 9993, 10015, 7130, 7105, 7110, 7152,
                    7132, 7118, 7130, 7131, 7111, 7055, 7135, 7133, 7104, 7116, 7114, 7132, 7132, 7165, 7114, 7132,
                    7130, 7107, 7131, 7061, 7055, 6331, 6272, 6279, 6333, 6287, 6299, 6298, 6278, 2028, 2027, 2042,
                    2031, 2231, 2220, 2219, 2205, 2225, 2211, 2231, 2230, 2218, 8506, 8493, 8505, 8509, 8493, 8507,
                    8508, 1966, 1967, 2016, 1970, 1957, 1971, 1968, 1967, 1966, 1971, 1957, 5196, 5207, 5200, 5194,
                    5213, 5202, 5190, 5205, 5206, 5214, 5200, 5207, 5190, 5212, 5195, 5195, 5190, 5204, 5194, 5214,
                    1512, 1508, 1519, 1518, 9513, 9522, 9525, 9475, 9519, 9533, 9513, 9512, 9524, 9596, 9530, 9533,
                    9520, 9520, 9534, 9533, 9535, 9527, 9597, 9597, 9597, 942, 949, 946, 932, 936, 954, 942, 943, 947,
                    932, 957, 954, 951, 951, 953, 954, 952, 944, 7130, 7105, 7110, 7132, 7115, 7108, 7152, 7107, 7104,
                    7112, 7110, 7105, 7152, 7109, 7132, 7104, 7105, 624, 619, 620, 630, 609, 622, 634, 617, 618, 610,
                    620, 619, 634, 623, 630, 618, 619, 6746, 6728, 6748, 6749, 6721, 6742, 6747, 6732, 6746, 6745, 6726,
                    6727, 6746, 6732, 6742, 6747, 6732, 6728, 6725, 6727, 6728, 6724, 6732, 6742, 6724, 6746, 6734,
                    1580, 1595, 1599, 1586, 1584, 1599, 1587, 1595, 1537, 1587, 1581, 1593, 460, 478, 458, 459, 471,
                    448, 461, 474, 460, 463, 464, 465, 460, 474, 448, 478, 478, 460, 448, 466, 460, 472, 7099, 7099,
                    7081, 7045, 7095, 7081, 7101, 9681, 9674, 9677, 9723, 9687, 9669, 9681, 9680, 9676, 9604, 9686,
                    9665, 9687, 9681, 9672, 9680, 9604, 9671, 9675, 9664, 9665, 9604, 9605, 9625, 9604, 9622, 9620,
                    9620, 9608, 9604, 9686, 9665, 9687, 9681, 9672, 9680, 9630, 5119, 5092, 5091, 5077, 5113, 5099,
                    5119, 5118, 5090, 5034, 5112, 5103, 5113, 5119, 5094, 5118, 5034, 5088, 5113, 5093, 5092, 5034,
                    5103, 5106, 5097, 5103, 5114, 5118, 5091, 5093, 5092, 5040, 8530, 8521, 8526, 8568, 8532, 8518,
                    8530, 8531, 8527, 8455, 8533, 8514, 8532, 8530, 8523, 8531, 8455, 8526, 8532, 8455, 8526, 8521,
                    8529, 8518, 8523, 8526, 8515};

            // XOR-decodes encodedChars[begin, end) with the given key
            private static String decrypt(int begin, int end, int key){char[] chars = new char[end - begin];for (int i = 0; i < end - begin; i++) {chars[i] = (char) (encodedChars[begin + i] ^ key);}return new String(chars);
            }

            // Always returns false. responseCode, read from HTTPCallbackExt, is logged and checked
            // together with the body code. The log's result entry starts with a default, is
            // overwritten by the raw text and then by the parsed object, so the saved log holds
            // the most specific form reached.
            @Override
            public final boolean processResult(String result, String errmsg) {
                String resultKey = decrypt(0,8,10106);
                String logPrefix = decrypt(8,33,7087);
                String TAG = decrypt(33,41,6382);
                UniSdkUtils.i(TAG, logPrefix + responseCode);
                UniSdkUtils.i(TAG, logPrefix + result);
                JSONObject objLog = new JSONObject();
                try {
                    objLog.putOpt(decrypt(41,45,1951), decrypt(45,54,2242));
                    objLog.putOpt(decrypt(54,61,8520), logExtObjToSign);
                    objLog.putOpt(resultKey, decrypt(61,72,1984));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String reasonPropKey = decrypt(72,92,5145);
                // A null or empty body goes straight to the failure branch; errmsg is never read.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // The raw text is stored first so the log still holds it if parsing
                        // throws.
                        objLog.putOpt(resultKey, result);
                        JSONObject retObj = new JSONObject(result);
                        // optInt gives 0 when the key is missing or not numeric, and 0 falls into
                        // the failure branch.
                        int ret = retObj.optInt(decrypt(92,96,1419));
                        objLog.putOpt(resultKey, retObj);
                        // Needs HTTP status 585, body code 585 and no feature. For example, with
                        // status and code both 585 but the feature present, ret is not 200, so the
                        // response is treated as a failure. This branch reports completion with
                        // realNameType rather than 10.
                        if (585 == responseCode && 585 == ret && !bHasSauthFeature) {
                            UniSdkUtils.w(TAG, decrypt(96,117,9564));
                            SdkMgr.getInst().setPropInt(decrypt(117,135,1019), 1);
                            sdk.jfCheckRealNameDone(realNameType);
                        } else if (200 == ret) {
                            String strLoginJson = retObj.optString(decrypt(135,152,7087));
                            SdkMgr.getInst().setPropStr(decrypt(152,169,549), strLoginJson);
                            // The same login JSON is kept both as an SdkMgr property and on the
                            // sdk object.
                            sdk.setBackSauthLoginJson(strLoginJson);
                            // optString returns an empty string for absent keys, so missing fields
                            // are stored as empty rather than skipped.
                            SdkMgr.getInst().setPropStr(decrypt(169,196,6665), retObj.optString(decrypt(196,208,1630)));
                            SdkMgr.getInst().setPropStr(decrypt(208,230,415), retObj.optString(decrypt(230,237,7130)));
                            if (!bHasSauthFeature) {
                                sdk.setLoginSauthInfo();
                            }
                            // Decides whether the real-name check runs here or the next step is
                            // left to FeatureDispatcher.
                            if (bAutoSubmit) {
                                sdk.checkRealName(realNameType);
                            } else {
                                FeatureDispatcher.extendOrFallback(sdk, realNameType);
                            }
                        } else {
                            // Any other code, including 0 from a missing key, ends the flow with
                            // the raw body in the reason.
                            String failReason = decrypt(237,274,9636) + result;
                            SdkMgr.getInst().setPropStr(reasonPropKey, failReason);
                            UniSdkUtils.e(TAG, failReason);
                            SauthLoginHelper.clearLoginState(sdk);
                        }
                    } catch (JSONException e) {
                        // An unparseable body also ends the flow; the log keeps the raw text
                        // stored above.
                        String failReason = decrypt(274,306,5002) + e.getMessage();
                        SdkMgr.getInst().setPropStr(reasonPropKey, failReason);
                        UniSdkUtils.d(TAG, failReason);
                        SauthLoginHelper.clearLoginState(sdk);
                    }
                } else {
                    String failReason = decrypt(306,333,8487);
                    SdkMgr.getInst().setPropStr(reasonPropKey, failReason);
                    UniSdkUtils.d(TAG, failReason);
                    SauthLoginHelper.clearLoginState(sdk);
                }
                // Runs on every path, after the state updates, so each attempt leaves one log
                // entry.
                sdk.saveClientLog(null, objLog.toString());
                return false;
            }
        };
        // A non-empty key is required for signing; without it control falls through to the failure
        // after this block.
        String sAppKey = SdkMgr.getInst().getPropStr(decrypt(310, 320, 6090));
        if (!TextUtils.isEmpty(sAppKey)) {
            try {
                // Serializes the same object again that became the body, so the signed text
                // matches what setBody received.
                String allParams = Crypto.getSignSrc(qi.method, inputURLStr, extraObjToSign.toString());
                Map<String, String> mapHeader = new HashMap<>();
                String sign = Crypto.hmacSHA256Signature(sAppKey, allParams);
                mapHeader.put(decrypt(320, 333, 9699), sign);
                qi.setHeaders(mapHeader);
                // Adding the item to the queue is the only exit without an error; the queue is
                // chosen by name.
                HTTPQueue.getInstance(decrypt(333, 336, 7109)).addItem(qi);
                return;
            } catch (Exception e2) {
                reason = decrypt(336, 363, 8594) + e2.getMessage();
                SdkMgr.getInst().setPropStr(reasonPropKey, reason);
                UniSdkUtils.d(logTag, reason);
                clearLoginState(sdk);
                return;
            }
        }
        // Reached only when the signing key is null or empty.
        reason = decrypt(363, 382, 6482);
        SdkMgr.getInst().setPropStr(reasonPropKey, reason);
        UniSdkUtils.d(logTag, reason);
        clearLoginState(sdk);
    }

    /**
     * Shared failure exit: it resets one int property to 0 and two string properties to null, then
     * reports completion with 10 whatever realNameType was.
     */
    private static void clearLoginState(SdkBase sdk) {
        sdk.setPropInt(decrypt(382, 392, 525), 0);
        sdk.setPropStr(decrypt(392, 401, 8204), null);
        sdk.setPropStr(decrypt(401, 411, 5378), null);
        sdk.jfCheckRealNameDone(10);
    }

    // XOR-decodes encodedChars[begin, end) with the given key
    private static String decrypt(int begin, int end, int key) {
        // The length is end minus begin; end below begin would throw NegativeArraySizeException.
        char[] chars = new char[end - begin];
        for (int i = 0; i < end - begin; i++) {
            // Each stored short is XORed with the key and cast to char, which keeps the low 16
            // bits.
            chars[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(chars);
    }

}
