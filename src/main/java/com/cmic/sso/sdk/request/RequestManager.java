/*
 * Builds three kinds of request from values held in a ConfigStore and its SdkConfig: a config
 * request, an auth request and a request that wraps caller-supplied JSON. Each one becomes a
 * BaseRequest whose identifier is a fixed prefix, one SdkConfig value and a fixed suffix. All of
 * them go through the same three-stage chain in sendRequest. Success and failure both end in
 * ResultCallback.onResult with a code string, a message and a JSON object, after the elapsed time
 * and the code have been appended to the ConfigStore. Every literal key and value comes from
 * decode, which XORs a span of a static short table with a mask.
 */
package com.cmic.sso.sdk.request;

import android.os.SystemClock;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.SdkConstants;
import com.cmic.sso.sdk.auth.AuthResultParser;
import com.cmic.sso.sdk.config.SdkConfig;
import com.cmic.sso.sdk.errorcode.ErrorCode;
import com.cmic.sso.sdk.errorcode.HttpResponse;
import com.cmic.sso.sdk.errorcode.ResponseCallback;
import com.cmic.sso.sdk.c.http.HttpExecutor;
import com.cmic.sso.sdk.c.http.NetworkRequestHandler;
import com.cmic.sso.sdk.c.http.RequestDispatcher;
import com.cmic.sso.sdk.payload.AuthRequest;
import com.cmic.sso.sdk.payload.CompositePayload;
import com.cmic.sso.sdk.payload.EncryptedPayload;
import com.cmic.sso.sdk.payload.FullRequest;
import com.cmic.sso.sdk.util.TelephonyInfo;
import com.cmic.sso.sdk.util.DeviceInfo;
import com.cmic.sso.sdk.util.IdUtils;
import com.cmic.sso.sdk.util.IpUtils;
import com.cmic.sso.sdk.util.Logger;
import com.cmic.sso.sdk.util.PublicKeyEncryptor;
import com.cmic.sso.sdk.util.SpHelper;
import com.cmic.sso.sdk.util.TimeUtils;

import org.json.JSONObject;

public class RequestManager {
    /**
     * Shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static volatile RequestManager instance;

    public static RequestManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each building an instance.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    private RequestManager() {
    }

    /**
     * Fills an AuthRequest from fixed values, SpHelper and the store, then sends it under an
     * identifier built from getThirdValue. version2 only chooses between two one-character
     * timestamp values.
     */
    public void requestConfig( boolean version2, ConfigStore configStore, ResultCallback resultCallback) {
        AuthRequest authRequest = new AuthRequest();
        authRequest.setAppId(decode(444, 447, 8923));
        authRequest.setAppKey(decode(447, 454, 7458));
        // When SpHelper has nothing stored under this key, the token becomes an empty string
        // rather than null.
        authRequest.setToken(SpHelper.getString(decode(454, 457, 9003), ""));
        authRequest.setTimestamp(version2 ? decode(457, 458, 1370) : decode(458, 459, 7178));
        authRequest.setNonce(decode(459, 484, 1144));
        authRequest.setSignature(configStore.getString(decode(484, 489, 3152)));
        // The extra info is a hash computed by the request object itself, taken after all the
        // other fields have been set.
        authRequest.setExtraInfo(authRequest.hash(decode(489, 505, 45)));

        SdkConfig config = configStore.getConfig();

        String identifier = decode(505, 513, 1035) + config.getThirdValue() + decode(513, 530, 6561);
        String sdkVersion = configStore.getString(decode(530, 537, 1020));
        String appKey = decode(537, 541, 3413);

        BaseRequest baseRequest = new BaseRequest(identifier, authRequest, appKey, sdkVersion);
        sendRequest(baseRequest, resultCallback, configStore);
    }

    /**
     * Fills a FullRequest from the store, device info and fresh IDs. A stored boolean then chooses
     * between a plain BaseRequest and an AuthConfigRequest whose body is encrypted later, in
     * AuthConfigRequest.prepareRequest.
     */
    public void requestAuth( ConfigStore configStore, ResultCallback resultCallback) {
        // operatorType is read once and used twice: as the signature string, and at the end to
        // decide the done flag.
        int operatorType = configStore.getInt(decode(0, 11, 3265));

        FullRequest fullRequest = new FullRequest();
        fullRequest.setAppId(decode(11, 14, 1133));
        fullRequest.setAppKey(decode(14, 39, 1975));
        fullRequest.setToken(configStore.getString(decode(39, 44, 8354)));
        fullRequest.setTimestamp(configStore.getString(decode(44, 48, 4939)));
        fullRequest.setNonce(configStore.getString(decode(48, 60, 6920)));
        fullRequest.setSignature(operatorType + "");
        fullRequest.setEncodedParam1(DeviceInfo.getBrand());
        fullRequest.setEncodedParam2(DeviceInfo.getModel());
        fullRequest.setEncodedParam3(DeviceInfo.getOsVersion());
        fullRequest.setSeparator(decode(60, 61, 1581));
        fullRequest.setSdkVersion(decode(61, 64, 7861));
        fullRequest.setDeviceId(IdUtils.generateUuid());
        fullRequest.setImsi(TimeUtils.getCurrentTime());
        fullRequest.setIpAddress(TelephonyInfo.getInstance().getOtherSlotImsi());
        fullRequest.setOperator(configStore.getString(decode(64, 74, 3296)));
        fullRequest.setCallbackUrl(configStore.getString(decode(74, 81, 9376)));
        fullRequest.setAccessCode(SpHelper.getString(decode(81, 84, 1096), ""));
        // A stored int of 3 sets only the reserve field. Any other value sets a scene and a
        // different reserve.
        if (configStore.getInt(decode(84, 93, 571)) == 3) {
            fullRequest.setReserve(decode(93, 96, 4994));
        } else {
            fullRequest.setScene(configStore.getString(decode(96, 106, 5878)));
            // The scene set just above is replaced by one of two fixed values, depending on
            // whether a second stored int equals 1.
            if (configStore.getInt(decode(106, 115, 1420)) == 1) {
                fullRequest.setScene(decode(115, 118, 1114));
            } else {
                fullRequest.setScene(decode(118, 120, 1025));
            }
            fullRequest.setReserve(decode(120, 125, 3797));
        }

        IdUtils.appendSessionInfo(configStore, decode(125, 146, 3566));

        SdkConfig config = configStore.getConfig();
        BaseRequest baseRequest;
        // Plain branch: the IPv4 and IPv6 lists, fetched with argument false, go straight into the
        // request. A hash of a stored string goes into the network type field.
        if (configStore.getBoolean(decode(146, 158, 585), false)) {
            fullRequest.setExtra(IpUtils.getIpv4Addresses(false));
            fullRequest.setSign(IpUtils.getIpv6Addresses(false));
            fullRequest.setTicket(configStore.getString(decode(158, 168, 9669)));
            fullRequest.setNetworkType(fullRequest.hash(configStore.getString(decode(168, 174, 5222))));

            String identifier = decode(174, 182, 3561) + config.getFirstValue() + decode(182, 214, 6411);

            String sdkVersion = configStore.getString(decode(214, 221, 5095));
            String appKey = decode(221, 225, 9484);
            baseRequest = new BaseRequest(identifier, fullRequest, appKey, sdkVersion);

            baseRequest.putParam(decode(225, 234, 2029), decode(234, 235, 1409));
        } else {
            // Encrypted branch: the payload starts with the CONFIG_KEY bytes and encrypted set to
            // false. The IP fields are left empty here because AuthConfigRequest.prepareRequest
            // fills them and turns encryption on.
            EncryptedPayload encryptedPayload = new EncryptedPayload();
            encryptedPayload.setKey(configStore.getBytes(SdkConstants.Keys.CONFIG_KEY));
            encryptedPayload.setContent(fullRequest);
            encryptedPayload.setEncrypted(false);

            // The two SdkConfig flags are copied into the store so that later code can read them
            // without the SdkConfig.
            boolean flagH = config.isWifiFlag();
            configStore.putBoolean(decode(235, 246, 1839), flagH);
            boolean flagI = config.isCellularFlag();
            configStore.putBoolean(decode(246, 257, 9257), flagI);

            String identifier = decode(257, 265, 4754) + config.getSecondValue() + decode(265, 297, 1377);

            String key;
            // The same CONFIG_KEY bytes are RSA-encrypted either through encryptBase64, which also
            // sets a one-character sign and logs, or through plain encrypt.
            if (configStore.getBoolean(decode(297, 313, 3015), false)) {
                Logger.logError(decode(313, 324, 5842), decode(324, 332, 6125));
                encryptedPayload.setSign(decode(332, 333, 7059));
                key = PublicKeyEncryptor.getInstance().encryptBase64(configStore.getBytes(SdkConstants.Keys.CONFIG_KEY));
            } else {
                key = PublicKeyEncryptor.getInstance().encrypt(configStore.getBytes(SdkConstants.Keys.CONFIG_KEY));
            }
            encryptedPayload.setEncryptedBody(key);

            String sdkVersion = configStore.getString(decode(333, 340, 8929));
            String appKey = decode(340, 344, 1198);

            baseRequest = new AuthConfigRequest(identifier, encryptedPayload, appKey, sdkVersion);
            baseRequest.putParam(decode(344, 353, 375), decode(353, 354, 5144));
            // Operator type 3 marks the request done and stores true under a fixed key. Every
            // other type stores false under a different key.
            if (operatorType == 3) {
                baseRequest.setDone(true);
                configStore.putBoolean(decode(354, 369, 5522), true);
            } else {
                baseRequest.setDone(false);
                configStore.putBoolean(decode(369, 384, 9273), false);
            }
        }

        // Every auth request, whichever branch built it, gets this one extra parameter just before
        // sending.
        baseRequest.putParam(decode(384, 400, 4719), decode(400, 403, 2850));
        sendRequest(baseRequest, resultCallback, configStore);
    }

    /**
     * Wraps the caller's JSON in a CompositePayload next to generated header fields: a fresh UUID,
     * the current time and a stored value. The request goes out under an identifier built from
     * getFourthValue.
     */
    public void requestFromJson( JSONObject payload, ConfigStore configStore, ResultCallback resultCallback) {
        CompositePayload content = new CompositePayload();

        CompositePayload.JsonHolder headerInfo = new CompositePayload.JsonHolder();
        CompositePayload.HeaderFields authRequest = new CompositePayload.HeaderFields();

        authRequest.setAppKey(IdUtils.generateUuid());
        authRequest.setNonce(TimeUtils.getCurrentTime());
        authRequest.setTimestamp(decode(403, 406, 9197));
        // A missing stored value falls back to an empty string here.
        authRequest.setSignature(configStore.getString(decode(406, 411, 738), ""));
        // The app ID is the header's own hash of an empty string, computed after the other header
        // fields are set.
        authRequest.setAppId(authRequest.hash(""));
        headerInfo.setJson(payload);
        content.setHeaderInfo(headerInfo);
        content.setAuthRequest(authRequest);

        SdkConfig config = configStore.getConfig();
        String identifier = decode(411, 419, 1460) + config.getFourthValue() + decode(419, 433, 9003);
        String sdkVersion = configStore.getString(decode(433, 440, 1875));
        String appKey = decode(440, 444, 748);

        BaseRequest request = new BaseRequest(identifier, content, appKey, sdkVersion);
        sendRequest(request, resultCallback, configStore);
    }


    /**
     * 请求发送处理
     */
    private void sendRequest(final BaseRequest request, final ResultCallback resultCallback, final ConfigStore configStore) {
        // Links handler, then dispatcher, then executor. execute is called on the first stage
        // only, so each stage is expected to pass the request on through setNext.
        NetworkRequestHandler networkRequestHandler = new NetworkRequestHandler();
        RequestDispatcher requestDispatcher = new RequestDispatcher();
        HttpExecutor httpExecutor = new HttpExecutor();
        networkRequestHandler.setNext(requestDispatcher);
        requestDispatcher.setNext(httpExecutor);

        // The start time is stamped before execute, so recordElapsed measures the whole chain,
        // retries included.
        request.setStartTime(SystemClock.elapsedRealtime());
        networkRequestHandler.execute(request, new ResponseCallback() {
            // Table used by the callback's own decode. Inside this anonymous class, decode calls
            // resolve to that method and not to the outer static one.
            private final short[] encryptedStrings = {885, 878, 873, 835, 879, 878, 870, 873, 871, 5288, 5311, 5289, 5295, 5302, 5294, 5305, 5301, 5310, 5311, 6784, 6807, 6785, 6791, 6814, 6790, 6801, 6813, 6806, 6807, 4785, 4774, 4784, 4790, 4783, 4791, 4736, 4780, 4775, 4774, 1852, 1853, 1835, 1851};

            @Override
            public void onResponse( HttpResponse httpResponse) {
                // If the request fails isValid, the response is dropped and resultCallback is
                // never called.
                if (!request.isValid()) return;
                JSONObject response;
                String resultCode;
                try {
                    // A body that is not JSON, or lacks the chosen code key, throws here. The
                    // catch turns that into error 102223 through onError.
                    response = new JSONObject(httpResponse.getBody());

                    // The presence of one key decides which of two keys the result code is read
                    // from. getString throws if the chosen key is missing.
                    if (response.has(decode(9, 19, 5338))) {
                        resultCode = response.getString(decode(19, 29, 6898));
                    } else {
                        resultCode = response.getString(decode(29, 39, 4803));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(ErrorCode.fromCode(102223));
                    return;
                }
                recordElapsed();
                IdUtils.appendDeviceInfo(configStore, resultCode);

                try {
                    // optString gives an empty message when that key is absent. The whole parsed
                    // response goes along as the result object.
                    resultCallback.onResult(resultCode, response.optString(decode(39, 43, 1880)), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError( ErrorCode error) {
                if (!request.isValid()) return;
                recordElapsed();//计算时间记录
                IdUtils.appendDeviceInfo(configStore, String.valueOf(error.getCode()));

                JSONObject result = AuthResultParser.parse(String.valueOf(error.getCode()), error.getMessage());
                resultCallback.onResult(String.valueOf(error.getCode()), error.getMessage(), result);
            }

            private void recordElapsed() {
                // Requests whose identifier contains a fixed substring are not timed. For example,
                // a start at 1000 ms and a callback at 1350 ms appends "350".
                if (!request.getIdentifier().contains(decode(0, 9, 768))) {
                    String elapsed = String.valueOf(SystemClock.elapsedRealtime() - request.getStartTime());
                    IdUtils.appendAuthInfo(configStore, elapsed);//记录请求时长
                }
            }

            // 异或解码字符串表中的一段
            private String decode(int s, int e, int m) {
                // Produces e - s characters, each table entry XOR m. For example, an entry of 100
                // with mask 3 gives char 103. It needs 0 ≤ s ≤ e ≤ table length, or it throws.
                char[] out = new char[e - s];
                for (int i = 0; i < e - s; i++) {
                    out[i] = (char) (encryptedStrings[s + i] ^ m);
                }
                return new String(out);
            }
        }, configStore);
    }

    /**
     * Each literal is a span [s, e) of this table paired with its own XOR mask, so the spans must
     * not be shifted.
     */
    private static short[] encryptedStrings = {3247, 3236, 3253, 3254, 3246, 3251, 3242, 3253, 3256, 3249, 3236, 1116, 1091, 1117, 1990, 1986, 2014, 2004, 2012, 2024, 2011, 2008, 2000, 2014, 2009, 2024, 2006, 2009, 2003, 1989, 2008, 2014, 2003, 2024, 1934, 1945, 1922, 1945, 1927, 8387, 8402, 8402, 8395, 8390, 4898, 4902, 4920, 4898, 7015, 7032, 7021, 7034, 7017, 7036, 7015, 7034, 7036, 7025, 7032, 7021, 1565, 7812, 7835, 7813, 3201, 3216, 3216, 3216, 3201, 3203, 3211, 3201, 3207, 3205, 9409, 9424, 9424, 9427, 9417, 9415, 9422, 1033, 1025, 1036, 599, 596, 604, 594, 597, 591, 578, 587, 606, 5106, 5104, 5095, 5763, 5765, 5779, 5764, 5813, 5783, 5766, 5783, 5791, 5778, 1504, 1507, 1515, 1509, 1506, 1528, 1525, 1532, 1513, 1128, 1130, 1130, 1076, 1073, 3764, 3744, 3745, 3773, 3759, 3485, 3469, 3484, 3463, 3486, 3503, 3456, 3466, 3514, 3457, 3461, 3467, 3456, 3496, 3457, 3484, 3494, 3482, 3482, 3486, 3485, 544, 570, 522, 552, 554, 545, 556, 538, 554, 571, 544, 569, 9653, 9645, 9642, 9643, 9632, 9654, 9638, 9655, 9644, 9653, 5127, 5142, 5142, 5133, 5123, 5151, 3457, 3485, 3485, 3481, 3482, 3539, 3526, 3526, 6436, 6526, 6501, 6498, 6520, 6511, 6496, 6436, 6521, 6520, 6436, 6520, 6504, 6521, 6498, 6523, 6474, 6501, 6511, 6495, 6500, 6496, 6510, 6501, 6477, 6500, 6521, 6467, 6527, 6527, 6523, 6520, 5011, 5013, 4998, 4996, 4994, 5038, 4995, 9564, 9539, 9567, 9560, 1929, 1928, 1931, 1928, 1923, 1929, 1960, 1954, 1963, 1457, 1862, 1884, 1900, 1859, 1856, 1884, 1866, 1894, 1887, 1881, 1819, 9280, 9306, 9322, 9285, 9286, 9306, 9292, 9312, 9305, 9311, 9247, 4858, 4838, 4838, 4834, 4833, 4776, 4797, 4797, 1358, 1300, 1295, 1288, 1298, 1285, 1290, 1358, 1299, 1298, 1358, 1298, 1282, 1299, 1288, 1297, 1312, 1295, 1285, 1333, 1294, 1290, 1284, 1295, 1319, 1294, 1299, 1321, 1301, 1301, 1297, 1298, 2994, 2996, 2978, 3061, 3063, 3059, 3071, 2967, 2994, 2981, 2987, 2990, 2980, 2956, 2978, 3006, 5776, 5811, 5793, 5815, 5760, 5815, 5795, 5799, 5815, 5793, 5798, 22674, 25285, 6111, 19476, 18809, 24937, 26875, 28652, 7073, 8853, 8851, 8832, 8834, 8836, 8872, 8837, 1278, 1249, 1277, 1274, 275, 274, 273, 274, 281, 275, 306, 312, 305, 5161, 5622, 5629, 5596, 5623, 5606, 5605, 5629, 5600, 5625, 5569, 5605, 5627, 5606, 5617, 5626, 9309, 9302, 9335, 9308, 9293, 9294, 9302, 9291, 9298, 9322, 9294, 9296, 9293, 9306, 9297, 4614, 4609, 4635, 4618, 4637, 4617, 4622, 4620, 4618, 4665, 4618, 4637, 4636, 4614, 4608, 4609, 2835, 2828, 2834, 9183, 9155, 9181, 643, 658, 658, 651, 646, 1500, 1472, 1472, 1476, 1479, 1422, 1435, 1435, 8964, 9031, 9028, 9036, 8964, 9031, 9028, 9036, 9081, 9038, 9051, 9028, 9049, 9055, 1831, 1825, 1842, 1840, 1846, 1818, 1847, 700, 675, 703, 696, 8938, 8949, 8939, 7523, 7500, 7494, 7504, 7501, 7499, 7494, 9066, 9058, 9071, 1387, 7226, 1033, 1037, 1041, 1051, 1043, 1063, 1044, 1047, 1055, 1041, 1046, 1063, 1049, 1046, 1052, 1034, 1047, 1041, 1052, 1063, 1089, 1110, 1101, 1110, 1096, 3121, 3104, 3104, 3129, 3124, 68, 116, 64, 29, 101, 108, 67, 70, 85, 124, 89, 93, 91, 99, 25, 25, 1123, 1151, 1151, 1147, 1144, 1073, 1060, 1060, 6542, 6594, 6605, 6600, 6596, 6607, 6613, 6542, 6612, 6607, 6600, 6626, 6606, 6607, 6599, 6600, 6598, 904, 910, 925, 927, 921, 949, 920, 3333, 3354, 3334, 3329};

    // 异或解码字符串表中的一段
    private static String decode(int s, int e, int m) {
        char[] out = new char[e - s];
        for (int i = 0; i < e - s; i++) {
            out[i] = (char) (encryptedStrings[s + i] ^ m);
        }
        return new String(out);
    }
}
