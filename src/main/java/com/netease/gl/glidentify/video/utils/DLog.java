/*
 * Gates Android logging behind a static debug flag and uploads event logs to a server. The level
 * methods i, d, w and e come in two forms. One takes a caller tag plus values, which getMsgByData
 * joins into one string; the other takes a plain message. All of them do nothing until enableLog
 * sets debug, and all log under fixed tags that decode rebuilds from encodedStrings. postLog works
 * independently of the debug flag: it builds common device and account fields with getCommonLog,
 * adds the event and the caller's data, turns the result into JSON and posts it with
 * HttpUtils.postHttps.
 */
package com.netease.gl.glidentify.video.utils;

import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class DLog {
    /**
     * Static and unsynchronised. Once enableLog sets it, no method here clears it, so logging
     * stays on for the rest of the process.
     */
    private static boolean debug = false;
    /**
     * Every string literal of the class is a slice of this array that decode turns back into text
     * with a per-call key, so slice bounds and keys must be changed together.
     */
    private static short[] encodedStrings = {1080, 1075, 1078, 1083, 1082, 1073, 1067, 1078, 1081, 1062, 3807, 6235, 6224, 6229,
            6232, 6233, 6226, 6216, 6229, 6234, 6213, 4555, 4544, 4549, 4552, 4553, 4546, 4568, 4549, 4554, 4565, 2518,
            6324, 6335, 6330, 6327, 6326, 6333, 6311, 6330, 6325, 6314, -31783, -31794, -31800, -31756, -31777, -31806,
            -31802, -31794, -21216, -21215, -21198, -21203, -21209, -21215, -21203, -21216, -21602, -21604, -21604,
            -21616, -21622, -21615, -21621, -21600, -21610, -21605, -19115, -19132, -19132, -19093, -19105, -19119,
            -19123, -22270, -22259, -22265, -22255, -22260, -22262, -22265, -22208, -16624, -22257, -22267, -22257,
            -22264, -22247, -22255, -16795, -16772, -16659, -16666, -16649, -16652, -16660, -16655, -16664, -17568,
            -17541, -17537, -17551, -17542, -21953, -21956, -21964, -21958, -21955, -21247, -21226, -21232, -21238,
            -21235, -21242, -21232, -21232, -21188, -21225, -21222, -21229, -21242, -16559, -16566, -16563, -16549,
            -16553, -16576, -16561, -17256, -17276, -17250, -17255, -17272, -17266, -31833, -31824, -31809, -31861,
            -31838, -31823, -31834, -31833, -31811, -31813, -31814, -31291, -31270, -31296, -31270, -31290, -31326,
            -31310, -31308, -31297, -31308, 5847, 23007, 23256, 20916, 21955, 6006, 6013, 6008, 6005, 6004, 6015, 5989,
            6008, 6007, 5992, 7971, 9851, 9840, 9845, 9848, 9849, 9842, 9832, 9845, 9850, 9829, 27184, 27180, 27190,
            27185, 27168, 27174, 20018, 20031, 20022, 20003, 13803, 11433, 5021, 13284, 19195, 19083, 19075, 18537,
            18539, 18550, 18547, 18556, 18554, 18541, 19690, 19642, 19634, 22167, 23877, 23892, 23890, 23888, 23914,
            23902, 23888, 23884, 21185, 21200, 21206, 21204, 21230, 21185, 21200, 21187, 21200, 21212, 18571, 18574,
            18587, 18574, 21766, 21786, 21760, 21767, 21782, 21776, 20185, 20180, 20189, 20168, 15363, 9537, 6773,
            14860, 17171, 17251, 17259, 23537, 23539, 23534, 23531, 23524, 23522, 23541, 26820, 26828, 26823, 26831,
            26826, 26824, 26822, 18509, 16996, 16993, 17012, 16993, 5265, 5274, 5279, 5266, 5267, 5272, 5250, 5279,
            5264, 5263, 665, 7587, 7592, 7597, 7584, 7585, 7594, 7600, 7597, 7586, 7613, 25245, 25238, 25235, 25246,
            25247, 25236, 25230, 25235, 25244, 25219};
    /**
     * encodedStrings must stay declared above this field, because static initialisers run in
     * textual order and a later array would still be null when decode runs here.
     */
    private static String TAG = decode(289, 299, 25338);

    /**
     * The varargs overloads only join the values with getMsgByData and hand the resulting String
     * to the String overloads, so the debug check happens there.
     */
    public static void i(String TAG, Object... msg) {
        i(TAG,getMsgByData(msg));
    }

    public static void w(String TAG, Object... msg) {
        w(TAG,getMsgByData(msg));
    }

    public static void e(String TAG, Object... msg) {
        e(TAG,getMsgByData(msg));
    }

    public static void d(String TAG, Object... msg) {
        d(TAG,getMsgByData(msg));
    }

    public static void enableLog() {
        debug = true;
    }

    public static void i(String TAG, String msg) {
        if (debug) {
            // The caller's tag plus a one-character separator becomes a prefix of the message
            // while the Android tag stays fixed, so all tagged lines of a level share one logcat
            // tag.
            String tag = TAG + decode(171, 172, 7961);
            android.util.Log.i(decode(172, 182, 9756), tag + msg);
        }
    }

    /**
     * Untagged overloads log the message unchanged under their own fixed tag.
     */
    public static void i(String msg) {
        if (debug) {
            android.util.Log.i(decode(161, 171, 5905), msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (debug) {
            String tag = TAG + decode(10, 11, 3813);
            android.util.Log.d(decode(11, 21, 6204), tag + msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            android.util.Log.d(decode(0, 10, 1119), msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (debug) {
            String tag = TAG + decode(278, 279, 675);
            android.util.Log.w(decode(279, 289, 7620), tag + msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            android.util.Log.w(decode(268, 278, 5366), msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (debug) {
            String tag = TAG + decode(31, 32, 2540);
            android.util.Log.e(decode(32, 42, 6355), tag + msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            android.util.Log.e(decode(21, 31, 4524), msg);
        }
    }

    /**
     * Appends String.valueOf of each value followed by a one-character separator, so the result
     * also ends with that separator: two values give value, separator, value, separator. Null
     * elements print as the text null, and an empty argument list gives an empty string.
     */
    public static String getMsgByData(Object... data) {
        StringBuilder msg = new StringBuilder();
        for (Object obj : data) {
            if (obj instanceof Throwable) {
                Throwable throwable = (Throwable) obj;
            }
            msg.append(String.valueOf(obj));
            msg.append(decode(156, 157, 5879));
        }
        return msg.toString();
    }

    /**
     * 上传后台日志
     *
     * @param event 事件
     */
    public static void postLog(String event, Map<String, Object> params) {
        // A null map is replaced by an empty one, but a non-null map is changed in place, so the
        // caller sees the added source entry afterwards.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // The same key is used below for a fixed value in the request parameters; here it carries
        // getSourceText inside the JSON body instead.
        params.put(decode(232, 238, 21877), getSourceText());
        // _params holds the form fields of the request itself, while map becomes the JSON body
        // stored under one of those fields.
        java.util.Map<String, Object> _params = new HashMap<String, Object>();
        _params.put(decode(238, 242, 20141), event);
        _params.put(decode(232, 238, 21877), decode(242, 249, 17234));
        _params.put(decode(249, 256, 23425), decode(256, 263, 26787));

        java.util.Map<String, Object> map = getCommonLog();
        map.put(decode(263, 264, 18475), event);
        // Caller entries are added after the common fields and the event, so a caller key equal to
        // one of them overrides that value.
        map.putAll(params);
        String body = JsonOrgUtils.map2Json(map).toString();
        _params.put(decode(264, 268, 16896), body);

        // Sent whether or not debug is on, with null passed as the third argument of postHttps.
        HttpUtils.postHttps(HttpConstant.getUrlLog(), _params, null);
    }

    /**
     * 上传后台日志
     *
     * @param event     事件
     * @param purpose   日志目的
     * @param params    公共日志参数
     * @param detailParams 附加参数，转为JSON后放入日志
     */
    public static void postLog(String event, String purpose, Map<String, Object> params, Map<String, Object> detailParams) {
        // Unlike the first overload, the source text goes into detailParams, which is turned into
        // JSON and nested as a single string value in the body; a non-null detailParams is
        // modified in place.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if (detailParams == null) {
            detailParams = new HashMap<String, Object>();
        }
        detailParams.put(decode(182, 188, 27203), getSourceText());
        java.util.Map<String, Object> _params = new HashMap<String, Object>();
        _params.put(decode(188, 192, 20038), event);
        _params.put(decode(182, 188, 27203), decode(192, 199, 19130));
        _params.put(decode(199, 206, 18457), decode(206, 209, 19595));

        java.util.Map<String, Object> map = getCommonLog();
        map.put(decode(209, 210, 22257), event);
        map.put(decode(210, 218, 23861), purpose);
        // Order matters here. Common fields go in first, then event and purpose, then caller
        // params, which can override all of these. The detail JSON is added last and replaces any
        // caller entry with the same key.
        map.putAll(params);
        if(map != null){
            String otherParams = JsonOrgUtils.map2Json(detailParams).toString();
            map.put(decode(218, 228, 21169), otherParams);
        }
        String body = JsonOrgUtils.map2Json(map).toString();
        _params.put(decode(228, 232, 18671), body);

        HttpUtils.postHttps(HttpConstant.getUrlLog(), _params, null);
    }

    /**
     * Builds a fresh map on each call, so every log carries current values: the time in
     * milliseconds as a string, device identifiers, account and app key, network details and
     * token.
     */
    private static java.util.Map<String, Object> getCommonLog() {
        java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
        long nowts = System.currentTimeMillis();
        map.put(decode(42, 50, -31829), "" + nowts);
        String androidID = HttpUtils.getAndroidID();
        map.put(decode(50, 58, -21180), androidID);
        String account = GLIdentifyProfile.getAccount();
        map.put(decode(58, 68, -21505), account);
        String appkey = GLIdentifyProfile.getAppKey();
        map.put(decode(68, 75, -19148), appkey);
        // Brand, model and OS release are joined by the same one-character separator, after a
        // fixed prefix.
        String deviceInfo = decode(75, 83, -22173) + android.os.Build.BRAND + decode(83, 84, -16589)
                + android.os.Build.MODEL + decode(83, 84, -16589) + android.os.Build.VERSION.RELEASE;
        map.put(decode(84, 90, -22148), deviceInfo);
        String ipAddress = NetworkUtil.getIpAddress(GLIdentifyProfile.getContext());
        map.put(decode(90, 92, -16884), ipAddress);
        String netWorkClassText = NetworkUtil.getNetWorkClassText(GLIdentifyProfile.getContext());
        map.put(decode(92, 99, -16765), netWorkClassText);
        String token = GLIdentifyProfile.getToken();
        map.put(decode(99, 104, -17644), token);
        // A null business type or source falls back to a fixed default text, whereas account,
        // token and the other fields are put exactly as returned, even when null.
        String businessType = GLIdentifyProfile.getBusinessType() == null ? decode(104, 109, -21901) : GLIdentifyProfile.getBusinessType().getValue();
        map.put(decode(109, 122, -21149), businessType);
        String source = GLIdentifyProfile.getSource() == null ? decode(122, 129, -16636) : GLIdentifyProfile.getSource().getValue();
        map.put(decode(129, 135, -17173), source);
        // A constant key and value pair that is identical in every log.
        map.put(decode(135, 146, -31788), decode(146, 151, -31244));
        String scene = GLIdentifyProfile.getSCENE();
        map.put(decode(151, 156, -31279), scene);
        return map;
    }
    /**
     * Maps the current Source to a one-character code; null, UNI_SDK and any value without a case
     * all get the default code.
     */
    public static  String getSourceText(){
        Source source = GLIdentifyProfile.getSource();
        String defaultText = decode(157, 158, 23022);
        if(source == null){
            return defaultText;
        }
        switch(GLIdentifyProfile.getSource()){
            case GOD:
                return decode(160, 161, 22007);
            case OPD_LINK:
                return decode(158, 159, 23275);
            case UNI_SDK:
                return defaultText;
            case UNI_SDK_LINK:
                return decode(159, 160, 20870);
        }
        return defaultText;
    }

    // Decodes a string stored XOR-encoded in encodedStrings[start, end) with the given key.
    private static String decode(int start, int end, int key)
    {
        // end is exclusive, so decode(42, 50, k) reads eight shorts and yields eight characters,
        // each short XORed with the key and narrowed to 16 bits. An end below start makes the
        // array size negative and throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = ((char)(encodedStrings[(start + i)] ^ key));
        return new String(chars);
    }
}
