/*
 * Collects one login outcome at a time in a shared ReportData record and sends it as a single
 * URL-encoded GET request. Callers first call report, which overwrites the record with device
 * details, the login fields and the current time, and then upload. upload does nothing unless
 * QuickLogin.isAllowedUploadInfo is set and a one-in-ten random draw passes. withContext supplies
 * the context that the device and carrier lookups read; until it is called, that field is null.
 * The record is one mutable object inside a singleton, so each upload sends the fields of the
 * latest report call, and nothing synchronises concurrent callers.
 */
package com.netease.nis.quicklogin.telemetry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.QuickLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoReporter {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile InfoReporter instance = null;//单例

    /**
     * One record reused by every report call; nothing resets it, so fields a call does not set
     * keep their earlier values.
     */
    private final ReportData info = new ReportData();

    private Context context;

    private static short[] encodedStrings = {4430, 4439, 4442, 4355, 326, 258, 265, 260, 349, 4692, 4636, 4614, 4609, 4687, 1256, 1210, 1210, 1267, 5874, 5821, 5796, 5865, 2746, 2808, 2802, 2799, 2721, 3347, 3340, 8711, 8716, 7246, 7184, 4418, 4446, 4843, 1484, 1495, 4789, 4772, 3597, 1611, 1618, 2203, 2251, 2268, 2257, 2248, 2264, 2176, 1045, 1044, 1030, 1101, 1112, 3267, 3266, 3280, 3227, 3214, 838, 857, 834, 857, 834, 6253, 6220, 6215, 6241, 6222, 6219, 6209, 6217, 6600, 6635, 6631, 6629, 6632, 6610, 6629, 6632, 6637, 6624, 6629, 6640, 6625, 4684, 4688, 4688, 4692, 4695, 4638, 4619, 4619, 4672, 4677, 4618, 4672, 4689, 4682, 4618, 4629, 4626, 4631, 4618, 4679, 4683, 4681, 4619, 4695, 4682, 4618, 4675, 4685, 4674, 4635, 4672, 4633, 2478, 2479, 2493, 2550, 2531};

    private InfoReporter() {

    }

    /**
     * 采集设备信息
     *
     */
    private void fillDeviceInfo() {
        // Device fields are filled only under the same flag that upload checks.
        if (QuickLogin.isAllowedUploadInfo) {
            String operator = QuickLoginUtils.getOperator(context);
            info.operator = operator;
            info.networkType = QuickLoginUtils.getNetworkType(context);

            ReportData.DeviceInfo deviceInfo = info.deviceInfo;
            deviceInfo.model = Build.MODEL;
            deviceInfo.platform = decrypt(60, 65, 887);
            deviceInfo.osVersion = Build.VERSION.RELEASE;
        }
    }

    /**
     * @return 单例
     */
    public static InfoReporter getInstance() {
        // Double-checked locking on the volatile field, but the lock object is
        // StatsCollector.class, so this creation serialises with any code that locks that class.
        if (instance == null) {
            synchronized (StatsCollector.class) {
                if (instance == null) {
                    instance = new InfoReporter();
                }
            }
        }
        return instance;
    }

    //模拟十分之一采样
    private boolean shouldSample() {
        // nextInt(100) gives 0 to 99, so i runs from 1 to 100 and 10 of those values pass: i = 10
        // uploads, i = 11 skips.
        int i = new Random().nextInt(100) + 1;
        return i <= 10;
    }


    /**
     * Sets the top-level token, which is separate from the deviceInfo.token that report fills.
     */
    public void setToken(String token) {
        info.token = token;
    }

    public void upload() {
        if (!QuickLogin.isAllowedUploadInfo) {
            return;
        }

        if (!shouldSample()) {
            return;
        }

        try {
            // buildPayload already URL-encodes the payload, and it is encoded again here, so the
            // nested device JSON is encoded three times in the request and the outer fields twice.
            String json = buildPayload();
            HttpUtil.doGetRequestByJson(decrypt(86, 118, 4644) + URLEncoder.encode(json, decrypt(118, 123, 2523)), new HttpUtil.ResponseCallBack() {
                private static short[] encodedStrings = {-2421, -2143, -9583, -5602, -13562, -2208, -10002, -7760, 13732, -18259, -18271, -18204, -18189, -18189, -18194, -18189, -18271, -18206, -18194, -18203, -18204, -18245, -32292, -32367, -32369, -32357, -32314, 10879, 11093, 1637, 14058, 6130, 11156, 1050, 1637, 14058};

                // Callback results are only logged; the stored record is not changed.
                @Override
                public void onError(int httpCode, String errorMsg) {
                    Logger.d(decrypt(0, 22, -18303) + httpCode + decrypt(22, 27, -32260) + errorMsg);

                }

                @Override
                public void onSuccess(String jsonString) {
                    Logger.d(decrypt(27, 36, 25717));
                }

                private static String decrypt(int start, int end, int key) {
                    char[] result = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        result[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(result);
                }
            });
        } catch (Exception e) {
            // Any exception from building or sending is logged by its message and not rethrown.
            Logger.e(e.getMessage());
        }
    }

    public InfoReporter withContext(Context context) {
        // Keeps the application context rather than the one given, so the static singleton holds
        // no Activity; a null argument throws here.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Overwrites the shared record; a second report before upload replaces the first.
     */
    public void report(String appId, String token, boolean isMobile, int source, long duration, boolean success) {
        fillDeviceInfo();
        info.timestamp = String.valueOf(System.currentTimeMillis());
        info.deviceInfo.appId = appId;
        info.deviceInfo.token = token;
        // isMobile selects one of two fixed network labels, eight or thirteen characters long.
        if (isMobile) {
            info.deviceInfo.networkType = decrypt(65, 73, 6178);
        }else{
            info.deviceInfo.networkType = decrypt(73, 86, 6532);
        }
        // The source (1 or 2 from the two login helpers) is stored in the resultCode field.
        info.deviceInfo.resultCode = source;
        info.deviceInfo.duration = duration;
        info.deviceInfo.success = success;
        // Unlike fillDeviceInfo, the carrier lookup runs whether or not uploading is allowed.
        info.deviceInfo.carrier = DeviceUtil.getCarrier(context);


    }

    private String buildPayload() throws JSONException, UnsupportedEncodingException {
        // Joins fixed labels and top-level fields into one string, so null fields such as token
        // before setToken appear as the literal text null.
        String appIdPrefix = decrypt(0, 4, 4414);
        String appId = info.appId;
        String tokenPrefix = decrypt(4, 9, 352);
        String token = info.token;
        String timestampPrefix = decrypt(9, 14, 4722);
        String timestamp = info.timestamp;
        String appKeyPrefix = decrypt(14, 18, 1230);
        String appKey = info.appKey;
        String operatorPrefix = decrypt(18, 22, 5844);
        String operator = info.operator;
        String networkTypePrefix = decrypt(22, 27, 2716);
        String networkType = info.networkType;
        // JSONObject.put with a null value removes the key, so device strings that were never set
        // are left out of the nested JSON.
        JSONObject deviceJson = new JSONObject();
        String deviceAppId = info.deviceInfo.appId;
        deviceJson.put(decrypt(27, 29, 3431), deviceAppId);

        String deviceToken = info.deviceInfo.token;
        deviceJson.put(decrypt(29, 31, 8815), deviceToken);

        String model = info.deviceInfo.model;
        deviceJson.put(decrypt(31, 32, 7203), model);
        String platform = info.deviceInfo.platform;
        deviceJson.put(decrypt(32, 33, 7270), platform);

        String osVersion = info.deviceInfo.osVersion;
        deviceJson.put(decrypt(33, 35, 4397), osVersion);

        String deviceNetworkType = info.deviceInfo.networkType;
        deviceJson.put(decrypt(35, 36, 4760), deviceNetworkType);

        int resultCode = info.deviceInfo.resultCode;
        deviceJson.put(decrypt(36, 38, 1443), resultCode);

        long duration = info.deviceInfo.duration;
        deviceJson.put(decrypt(38, 40, 4817), duration);

        boolean success = info.deviceInfo.success;
        deviceJson.put(decrypt(40, 41, 3711), success);

        String carrier = info.deviceInfo.carrier;
        deviceJson.put(decrypt(41, 43, 1573), carrier);

        String devicejsonStr = deviceJson.toString();

        // The charset name is decoded from the table; an unsupported name throws
        // UnsupportedEncodingException, which this method declares.
        String encodedDeviceJsonStr = URLEncoder.encode(devicejsonStr, decrypt(50, 55, 1120));

        String ret = appIdPrefix + appId + tokenPrefix + token + timestampPrefix + timestamp + appKeyPrefix + appKey + operatorPrefix + operator + networkTypePrefix + networkType + decrypt(43, 50, 2237) + encodedDeviceJsonStr;
        return URLEncoder.encode(ret, decrypt(55, 60, 3254));
    }

    // 按异或还原字符串
    private static String decrypt(int start, int end, int key) {
        // XOR decode over start to end; start 86 and end 118 give the 32-character fixed text that
        // the upload request starts with.
        char[] result = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            result[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(result);
    }

    public static class ReportData {
        /**
         * appId and appKey defaults are decoded when ReportData is built; no InfoReporter method
         * assigns them, so buildPayload sends these defaults.
         */
        private static short[] encodedStrings = {2426, 2430, 2402, 2408, 2400, 2427, 2410, 2424, 2424, 387, 428, 422, 432, 429, 427, 422};
        String appId = decrypt(0, 9, 2315);
        String appKey = decrypt(9, 16, 450);
        String timestamp;
        String token;
        DeviceInfo deviceInfo = new DeviceInfo();
        String operator;
        String networkType;

        /**
         * Per-login fields, which buildPayload writes under short keys.
         */
        public static class DeviceInfo {
            String model;
            String platform;
            String osVersion;
            String networkType;
            String carrier;
            int resultCode;
            long duration;
            boolean success;
            String appId;
            String token;
        }

        private static String decrypt(int start, int end, int key) {
            // Same XOR routine over ReportData's own table; start 9 and end 16 give seven
            // characters.
            char[] result = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                result[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(result);
        }
    }
}
