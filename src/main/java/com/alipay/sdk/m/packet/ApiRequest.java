/*
 * Base class for API requests: it builds a JSON request body and a device-info JSON, packs both
 * with a PacketCodec, sends them over HttpRequester and unpacks the reply into a KeyValuePair.
 * Subclasses supply the extra body data (getExtraInfo) and the debug switch (isDebugMode). Every
 * fixed key, header value and log text is rebuilt at run time by decode from ranges of the static
 * short table. A reply that carries a user id is stored as a side effect. Such a reply then
 * triggers exactly one repeat of the same request.
 */
package com.alipay.sdk.m.packet;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.sdk.config.NetworkEnvironment;
import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.core.device2.DeviceInfo;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.JsonUtils;
import com.alipay.sdk.image.ProviderHelper;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.net.HttpRequester;
import com.alipay.sdk.m.storage2.UserInfoStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API请求的基类。
 * 子类负责在公共请求的基础上构造自己的请求内容。
 */
public abstract class ApiRequest {

    // 必须在下面的静态字符串之前初始化
    private static short[] encodedChars = new short[]{9229, 8847, 8834, 8843, 8862, 9333, 9341, 9324, 9328, 9335, 9340, 8668, 8670, 8649,
            8660, 8658, 8659, 1923, 1949, 1950, 1987, 1929, 1940, 1927, 1950, 3883, 3898, 3881, 3898, 3894, 3880, 7092,
            7089, 7076, 7089, 5989, 5984, 6007, 6009, 6012, 6006, 5962, 6014, 6000, 5996, 8139, 8186, 8184, 8176, 8190,
            8175, 8097, 8123, 2420, 2410, 2409, 2421, 1017, 963, 994, 1403, 1356, 1370, 1369, 1350, 1351, 1370, 1356,
            1289, 1344, 1370, 1289, 1351, 1372, 1349, 1349, 1287, 3272, 3273, 3290, 3269, 3279, 3273, 1785, 1782, 1786,
            1778, 1764, 1767, 1782, 1780, 1778, 2127, 2115, 2113, 2050, 2125, 2112, 2117, 2140, 2125, 2133, 2050, 2113,
            2115, 2126, 2117, 2112, 2121, 2127, 2125, 2143, 2116, 2117, 2121, 2142, 1155, 1170, 1163, 1213, 1164, 1155,
            1167, 1159, 4973, 4961, 4963, 4896, 4975, 4962, 4967, 4990, 4975, 4983, 4896, 4963, 4973, 4990, 4975, 4983,
            3293, 3276, 3285, 3299, 3274, 3289, 3278, 3279, 3285, 3283, 3282, 1267, 1262, 1250, 1267, 1252, 1272, 1271,
            1274, 1225, 1279, 1272, 1264, 1273, 8467, 8462, 8451, 7112, 7118, 7128, 7119, 7138, 7132, 7130, 7128, 7123,
            7113, 7909, 7916, 7934, 7890, 7916, 7905, 7908, 7933, 7916, 7924, 9784, 9777, 9763, 9743, 9789, 9763, 9760,
            9743, 9777, 9760, 9760, 5959, 5974, 5974, 6009, 5965, 5955, 5983, 123, 121, 120, 125, 121, 124, 123, 127,
            121, 121, 121, 121, 127, 120, 123, 113, 4320, 4321, 4337, 4348, 4337, 610, 617, 635, 595, 623, 608, 613,
            617, 610, 632, 595, 615, 617, 629, 3816, 3833, 7464, 7459, 7472, 678, 651, 640, 669, 673, 662, 662, 4227,
            4242, 4225, 4242, 4254, 4224, 3382, 3379, 3366, 3379, 8888, 8870, 8869, 8952, 8882, 8879, 8892, 8869, 810,
            789, 768, 791, 772, 785, 780, 778, 779, 840, 817, 796, 789, 768, 3545, 3540, 3537, 3528, 3545, 3521, 3478,
            3541, 3531, 3528, 3478, 3547, 3545, 3531, 3536, 3537, 3549, 3530, 3478, 3548, 3537, 3531, 3528, 3545, 3532,
            3547, 3536, 3478, 3546, 3521, 3532, 3549, 3531, 5030, 5034, 5035, 5041, 5024, 5035, 5041, 5096, 5041, 5052,
            5045, 5024, 6347, 6362, 6362, 6342, 6339, 6345, 6347, 6366, 6339, 6341, 6340, 6277, 6341, 6345, 6366, 6351,
            6366, 6279, 6361, 6366, 6360, 6351, 6347, 6343, 7585, 7570, 7557, 7556, 7582, 7576, 7577, 9145, 9125, 9147,
            7583, 7598, 7598, 7575, 7610, 133, 144, 158, 147, 144, 158, 1405, 1347, 1344, 1309, 1376, 1361, 1346, 1361,
            1373, 6768, 6769, 6759, 6713, 6777, 6779, 6768, 6769, 3032, 3033, 3032, 5634, 5656, 5647, 5656, 5638, 1905,
            1903, 1900, 1841, 1915, 1894, 1909, 1900, 6076, 6018, 6017, 6108, 6049, 6032, 6019, 6032, 6044, 5146, 5157,
            5168, 5159, 5172, 5153, 5180, 5178, 5179, 5240, 5121, 5164, 5157, 5168, 6154, 6150, 6151, 6173, 6156, 6151,
            6173, 6212, 6173, 6160, 6169, 6156, 9276, 9231, 9240, 9241, 9219, 9221, 9220, 6656, 6705, 6705, 6664, 6693,
            4371, 4370, 4356, 4442, 4378, 4376, 4371, 4370, 9669, 9674, 9670, 9678, 9688, 9691, 9674, 9672, 9678, 5901,
            5916, 5893, 5939, 5890, 5901, 5889, 5897, 4631, 4614, 4639, 4649, 4608, 4627, 4612, 4613, 4639, 4633, 4632,
            5714, 5719, 5698, 5719, 2892, 2909, 2894, 2909, 2897, 2895, 927, 922, 909, 899, 902, 908, 944, 900, 906,
            918, 6927, 6926, 6941, 6914, 6920, 6926, 7865, 7867, 7852, 7857, 7863, 7862, 7254, 7259, 7250, 7239,
            9478, 9486, 9503, 9475, 9476, 9487};

	/**
	 * Each of these fields is a decoded slice whose length is endIndex minus startIndex, so textC,
	 * built from 399 to 407, holds 8 chars. The mask argument differs per slice, so the same table
	 * entry yields different chars in different ranges.
	 */
	public static String textC = decode(399, 407,1820);
	public static String textD = decode(407, 416,6129);
	public static String textE = decode(416, 430,5205);
	public static String textF = decode(430, 442,6249);
	public static String textG = decode(442, 449,9322);
	public static String textH = decode(449, 454,6721);
	public static String textI = decode(454, 462,4471);
	public static String textJ = decode(462, 471,9643);
	public static String textK = decode(471, 479,5996);
	public static String textL = decode(479, 490,4726);
	public static String textM = decode(490, 494,5686);
	public static String textN = decode(494, 500,2876);
	public static String textO = decode(500, 510,1007);
	public static String textP = decode(510, 516,7019);
	public static String textQ = decode(516, 522,7896);
	public static String textR = decode(522, 526,7202);
	public static String textS = decode(526, 532,9579);

    /**
     * Passed to codec.pack on every request; a subclass may switch it off before calling request.
     */
    public boolean cacheEnabled = true;
    /**
     * Read only when request creates its PacketCodec, so a change affects the next call, not one
     * already running.
     */
    public boolean verifyEnabled = true;

    /**
     * Called once per request attempt, including the retry, so its result is rebuilt for each
     * send.
     */
    public abstract JSONObject getExtraInfo() throws JSONException;

    /**
     * Returns a fixed 5-char string; buildRequestBody stores it in the device map, and a subclass
     * can override it to change that entry.
     */
    public String getProductName() {
        return decode(394, 399,5686);
    }

    /**
     * 从返回的res中判断是否有user信息，如果有，则存储
     *
     * @param res
     * @return boolean 是否有user信息
     */
    public static boolean handleResponse(String res) {
        // Stays false unless a non-empty user id is found and saved.
        boolean result = false;

        if (TextUtils.isEmpty(res))
            return false;

        try {
            // Malformed JSON or a missing outer object makes getJSONObject throw; the catch logs
            // it and the method returns false.
            JSONObject resJson = new JSONObject(res);
            JSONObject alipay = resJson.getJSONObject(decode(31, 35,7120));
            String tbreturn = decode(25, 31,3931);
            if (alipay.has(tbreturn)) {
                JSONObject tb = alipay.getJSONObject(tbreturn);
                // optString with a null default means a missing id gives null, which the isEmpty
                // check below treats like an empty string.
                String tbid = tb.optString(decode(35, 45,5909), null);
                if (!TextUtils.isEmpty(tbid)) {
                    // Saving happens here, so the id is stored even on the retry pass, where the
                    // return value no longer causes another request.
                    DeviceInfo.saveUserId(tbid);
                    result = true;
                }
            }
        } catch (JSONException e) {
            SdkLogger.logException(e);
        }
        return result;
    }

    public KeyValuePair request(TrackContext tc, Context context) throws Throwable {
        // Defaults the method name to an empty string; the next overloads fill in the app key from
        // ProviderHelper and enableCache as true.
        return request(tc, context, "");
    }

    public KeyValuePair request(TrackContext tc, Context context, String methodName) throws Throwable {
        return request(tc, context, methodName, ProviderHelper.getAppKey(context));
    }

    public KeyValuePair request(TrackContext tc, Context context, String methodName, String appKey) throws Throwable {
        return request(tc, context, methodName, appKey, true);
    }

    /**
     * 发送请求并解码响应；响应中带有用户信息且允许重试时，再请求一次。
     */
    public KeyValuePair request(TrackContext tc, Context context, String methodName, String appKey, boolean enableCache) throws Throwable {
        // Logs the app key behind a fixed prefix before anything is built.
        SdkLogger.logInfo(decode(53, 57,2329), decode(45, 53,8091) + appKey);

        // A new codec per call, so pack and unpack for one exchange share it, and verifyEnabled is
        // read at this point.
        PacketCodec codec = new PacketCodec(verifyEnabled);

        String deviceInfo = buildRequestBody(tc);
        String reqBody = buildRequestData(tc, methodName, getExtraInfo());
        KeyValuePair alipayMsg = new KeyValuePair(deviceInfo, reqBody);
        // This first header map is built with the encoding flag false only to read the value
        // passed to pack; the same value from this map is passed to unpack below, so both
        // directions use one value.
        Map<String, String> headers = buildCommonParams(false, methodName);
        EncodedBlock pack = codec.pack(alipayMsg, cacheEnabled, headers.get(decode(57, 60,912)));

        // Headers are rebuilt because the real encoding flag is only known after packing; this
        // second map is the one sent.
        Map<String, String> sentHeaders = buildCommonParams(pack.getFlag(), methodName);
        HttpRequester.HttpResponse response = HttpRequester.sendRequest(context,
                new HttpRequester.HttpRequest(appKey, sentHeaders, pack.getData()));
        if (null == response)
            throw new RuntimeException(decode(60, 77,1321));

        // The reply flag comes from a response header; a missing header gives null, and
        // Boolean.valueOf yields false for null or any text other than true.
        boolean flag = hasHeaderValue(response);
        byte[] res = response.body;

        EncodedBlock resData = new EncodedBlock(flag, res);
        // If unpacking gives a pair whose value holds a user id and enableCache is still true, the
        // whole request is sent once more with enableCache false, which caps it at one retry.
        KeyValuePair responsePair = codec.unpack(resData, headers.get(decode(57, 60,912)));

        // 最终的解码结果
        if (null != responsePair && handleResponse(responsePair.getValue()) && enableCache) {
            // 尝试第二次请求
            return request(tc, context, methodName, appKey, false);
        } else {
            // Reached when the pair is null, when no user id was found, or on the retry itself.
            return responsePair;
        }
    }

    /**
     * The subclass data is merged first and the fixed entries are put afterwards. JSONObject.put
     * replaces an existing key, so a fixed entry wins over extra data with the same name.
     */
    public String buildRequestData(TrackContext trackContext, String methodName, JSONObject data) {
        AppEnvironment appEnvironment = AppEnvironment.getInstance();
        UserInfoStore userInfoStore = UserInfoStore.getInstance(appEnvironment.getContext());

        JSONObject json = JsonUtils.merge(new JSONObject(), data);
        try {
            json.put(decode(151, 164,1174), methodName);
            json.put(decode(164, 167,8551), userInfoStore.getUserId());
            // The debug flag from the subclass only affects this device-config entry.
            json.put(decode(167, 177,7101), appEnvironment.getDeviceConfig().buildDeviceInfo(trackContext, userInfoStore, isDebugMode()));
            json.put(decode(177, 187,7821), CryptoUtils.collectInfo(trackContext, appEnvironment.getContext(), NetworkEnvironment.activeEntries,
                    false));

            json.put(decode(187, 198,9808), CryptoUtils.collectContextInfo(appEnvironment.getContext()));
            // Both key and value here are fixed decoded strings, not runtime data.
            json.put(decode(198, 205,5926), decode(205, 221,73));

            json.put(decode(221, 226,4245), appEnvironment.getAppInfo());

            json.put(decode(226, 240,524), userInfoStore.getUpdateTime());
            json.put(decode(240, 242,3736), DeviceInfo.getStoredValue(appEnvironment.getContext()));
        } catch (Throwable e) {
            // Any failure while filling is recorded and logged but not rethrown. The JSON built so
            // far is still returned, so entries put before the failing one remain.
            StatCollector.logException(trackContext, decode(242, 245,7498), decode(245, 252,740), e);
            SdkLogger.logException(e);
        }

        return json.toString();
    }

    /**
     * Its only use in this class is the device-config build in buildRequestData.
     */
    public abstract boolean isDebugMode();

    public Map<String, String> buildCommonParams(boolean bENC, String key) {
        Map<String, String> headers = new HashMap<String, String>();
        // The boolean is stored as the text true or false; request sets it from pack.getFlag().
        headers.put(decode(262, 270,8917), String.valueOf(bENC));
        headers.put(decode(270, 284,869), decode(284, 317,3512));
        headers.put(decode(317, 329,5061), decode(329, 353,6314));
        headers.put(decode(353, 360,7671), decode(360, 363,9099));
        headers.put(decode(363, 368,7646), decode(368, 374,209));

        // The header value is derived from the method name passed to buildHeaders, so both header
        // maps built in one request carry the same value.
        String cap = AuthResultParser.summarize(key);
        headers.put(decode(374, 383,1328), cap);
        headers.put(decode(383, 391,6676), decode(391, 394,2971));

        return headers;
    }

    /**
     * Nests the two strings under two keys inside an inner object, which sits under one outer key;
     * no method in this class calls it.
     */
    public static JSONObject buildWrappedJson(String first, String second) throws JSONException {
        JSONObject outer = new JSONObject();
        JSONObject inner = new JSONObject();
        inner.put(decode(1, 5,8955), first);
        inner.put(decode(5, 11,9240), second);
        outer.put(decode(11, 17,8637), inner);
        return outer;
    }

    public static boolean hasHeaderValue(HttpRequester.HttpResponse response) {
        boolean rst = Boolean.valueOf(getHeaderValue(response, decode(17, 25,2030)));
        return rst;
    }

    /**
     * Returns null for a null response, header name or header map, and for a header that is
     * absent.
     */
    public static String getHeaderValue(HttpRequester.HttpResponse response, String header) {

        if (null == response || header == null || null == response.headers)
            return null;

        List<String> field = response.headers.get(header);
        if (null == field) {
            return null;
        }
        // A header with several values is joined into one string with a one-char separator, so
        // values a and b become a, separator, b; a single value comes back unchanged.
        String bv = TextUtils.join(decode(0, 1,9249), field);
        return bv;
    }

    /**
     * Copies infos into a device object and, when config is non-null, nests config as its own
     * object under one key. A null infos leaves the device object with no entries; a null config
     * leaves out the nested object entirely.
     */
    public String buildJsonBody(TrackContext trackContext, HashMap<String, String> infos, HashMap<String, String> config) throws JSONException {
        JSONObject data = new JSONObject();

        JSONObject device = new JSONObject();
        if (null != infos) {
            Iterator<Entry<String, String>> iterInfos = infos.entrySet().iterator();
            Entry<String, String> entry = null;
            while (iterInfos.hasNext()) {
                entry = iterInfos.next();
                device.put(entry.getKey(), entry.getValue());
            }
        }

        if (null != config) {
            JSONObject con = new JSONObject();
            Iterator<Entry<String, String>> iterInfos = config.entrySet().iterator();
            Entry<String, String> entry = null;
            while (iterInfos.hasNext()) {
                entry = iterInfos.next();
                con.put(entry.getKey(), entry.getValue());
            }

            device.put(decode(252, 258,4339), con);
        }

        // The device object is wrapped under one top-level key before being serialized.
        data.put(decode(258, 262,3410), device);

        return data.toString();
    }

    /**
     * 取解码数据的公共请求信息
     */
    public String buildRequestBody(TrackContext tc) throws JSONException {
        // Four entries: the phone model from Build.MODEL, two fixed decoded strings and the device
        // tag. An empty config map is passed, so the nested config object is always present but
        // empty.
        HashMap<String, String> dev = new HashMap<String, String>();
        dev.put(decode(77, 83,3244), Build.MODEL);
        dev.put(decode(83, 92,1687), decode(92, 116,2092));
        dev.put(decode(116, 124,1250), decode(124, 140,4878));
        dev.put(decode(140, 151,3260), getProductName());
        return buildJsonBody(tc, dev, new HashMap<String, String>());
    }

    /**
     * Precondition: 0 <= startIndex <= endIndex <= table length, otherwise array access throws.
     * Equal indices give an empty string.
     */
    private static String decode(int startIndex, int endIndex, int mask) {
        char[] result = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            // Each char is the table entry XORed with the mask and cast to char, so one slice of n
            // entries yields n chars.
            result[i] = (char) (encodedChars[startIndex + i] ^ mask);
        }
        return new String(result);
    }

}
