/*
 * Gathers a wide set of device values into one map keyed by short encoded strings. Three
 * identifiers are read live and fall back to a stored profile from `ProfileStore` when a live read
 * is blank. The merged identifiers are serialized to JSON and persisted twice through
 * `SecureStore` before the map is filled. Most other entries come directly from `DeviceInfo`
 * static or instance getters, two keys always get "", and a failure while persisting is logged without
 * stopping collection.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.c.LogWriter;
import com.alipay.apmobilesecuritysdk.f.SecureStore;
import com.alipay.apmobilesecuritysdk.store.DeviceProfile;
import com.alipay.apmobilesecuritysdk.store.ProfileStore;
import com.alipay.sdk.m.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceInfoCollector {
    /**
     * `$` decodes slices in order: the JSON keys and storage names come first, [0,122), followed
     * by the map keys from [122,263).
     */
    private static short[] $ = {9204, 9200, 9208, 9204, 510, 506, 484, 510, 2811, 2807, 2805, 5208, 5206, 5199, 5215,
            5198, 5205, 5205, 5198, 5202, 5207, 5211, 5209, 5724, 5704, 5714, 8709, 8708, 8727, 8712, 8706, 8708, 8766,
            8711, 8708, 8704, 8725, 8724, 8723, 8708, 8766, 8711, 8712, 8717, 8708, 8766, 8719, 8704, 8716, 8708, 7209,
            7208, 7227, 7204, 7214, 7208, 7186, 7211, 7208, 7212, 7225, 7224, 7231, 7208, 7186, 7211, 7204, 7201, 7208,
            7186, 7206, 7208, 7220, 4659, 4658, 4641, 4670, 4660, 4658, 4616, 4657, 4658, 4662, 4643, 4642, 4645, 4658,
            4616, 4647, 4645, 4658, 4657, 4644, 4616, 4665, 4662, 4666, 4658, 4669, 4668, 4655, 4656, 4666, 4668, 4614,
            4671, 4668, 4664, 4653, 4652, 4651, 4668, 4614, 4649, 4651, 4668, 4671, 4650, 4614, 4658, 4668, 4640, 2930,
            2935, 2818, 8980, 8977, 9063, 75, 78, 57, 5696, 5701, 5684, 6977, 6980, 6966, 8551, 8546, 8465, 8362, 8367,
            8402, 3695, 3690, 3615, 3614, 1176, 1181, 1256, 1256, 4636, 4633, 4716, 4719, 2733, 2728, 2781, 2783, 6417,
            6420, 6497, 6500, 813, 808, 861, 857, 2314, 2319, 2426, 2429, 9009, 9012, 9025, 9031, 6209, 6212, 6193,
            6201, 49, 52, 66, 64, 7481, 7484, 7498, 7498, 9720, 9725, 9611, 9610, 3287, 3282, 3236, 3234, 2911, 2906,
            2860, 2856, 9911, 9906, 9924, 9921, 7183, 7178, 7292, 7286, 6263, 6258, 6148, 6159, 9775, 9770, 9821, 9822,
            1111, 1106, 1061, 1063, 7138, 7143, 7056, 7057, 3724, 3721, 3838, 3838, 2235, 2238, 2249, 2254, 4100, 4097,
            4214, 4208, 2466, 2471, 2512, 2517, 4442, 4447, 4392, 4396, 6109, 6104, 6063, 6052, 6825, 6828, 6875, 6865,
            4141, 4136, 4184, 4188, 6305, 6308, 6356, 6353, 469, 464, 416, 422};

    // Decodes the table slice [start, end) with the given XOR key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }

    public static Map<String, String> collectDeviceInfo(Context context) {
        // This instance serves the instance getters `getDeviceId`, `getSubscriberId`,
        // `getSimSerialNumber`, `getCpuCoreCount` and `getNetworkInfo`; the remaining calls are static.
        com.alipay.sdk.m.device.DeviceInfo deviceInfo = com.alipay.sdk.m.device.DeviceInfo.getInstance();
        Map<String, String> hashMap = new HashMap<>();
        // This may be null, in which case the fallback block below is skipped and the live values
        // are kept as read.
        DeviceProfile storedProfile = ProfileStore.loadProfile(context);
        String deviceId = deviceInfo.getDeviceId(context);
        String subscriberId = deviceInfo.getSubscriberId(context);
        String androidId = com.alipay.sdk.m.device.DeviceInfo.getAndroidId(context);
        // Fall back to the stored values for anything that could not be read
        if (storedProfile != null) {
            if (StringUtil.isBlank(deviceId)) {
                deviceId = storedProfile.getDeviceId();
            }
            if (StringUtil.isBlank(subscriberId)) {
                subscriberId = storedProfile.getSubscriberId();
            }
            if (StringUtil.isBlank(androidId)) {
                androidId = storedProfile.getAndroidId();
            }
        }
        // The third and fourth constructor arguments are always "", whatever was stored before.
        DeviceProfile profile = new DeviceProfile(deviceId, subscriberId, "", "", androidId);
        // With a null `context`, the JSON is neither built nor persisted, but the map is still
        // filled below.
        if (context != null) {
            try {
                JSONObject json = new JSONObject();
                json.put($(0, 4, 9117), profile.getDeviceId());
                json.put($(4, 8, 407), profile.getSubscriberId());
                json.put($(8, 11, 2710), profile.getThird());
                json.put($(11, 23, 5178), profile.getFourth());
                json.put($(23, 26, 5691), profile.getAndroidId());
                String jsonString = json.toString();
                // The same JSON string is written under two different name pairs, the first
                // without a context and the second with it.
                SecureStore.writeJsonField($(26, 50, 8801), $(50, 73, 7245), jsonString);
                SecureStore.writeEncrypted(context, $(73, 98, 4695), $(98, 122, 4697), jsonString);
            } catch (Exception e) {
                LogWriter.logThrowable(e);
            }
        }
        // The map stores the merged identifiers, so stored fallbacks appear here as well as in the
        // JSON.
        hashMap.put($(122, 125, 2867), deviceId);
        hashMap.put($(125, 128, 9045), subscriberId);
        String sensorSignature = com.alipay.sdk.m.device.DeviceInfo.getSensorSignature(context);
        hashMap.put($(128, 131, 10), sensorSignature);
        String screenResolution = com.alipay.sdk.m.device.DeviceInfo.getScreenResolution(context);
        hashMap.put($(131, 134, 5633), screenResolution);
        String screenWidth = com.alipay.sdk.m.device.DeviceInfo.getScreenWidth(context);
        hashMap.put($(134, 137, 6912), screenWidth);
        String screenHeight = com.alipay.sdk.m.device.DeviceInfo.getScreenHeight(context);
        hashMap.put($(137, 140, 8486), screenHeight);
        String simSerialNumber = deviceInfo.getSimSerialNumber(context);
        hashMap.put($(140, 143, 8427), simSerialNumber);
        // This is also the merged value, possibly taken from the stored profile.
        hashMap.put($(143, 147, 3630), androidId);
        String cpuInfo = com.alipay.sdk.m.device.DeviceInfo.getCpuInfo();
        hashMap.put($(147, 151, 1241), cpuInfo);
        String cpuCoreCount = deviceInfo.getCpuCoreCount();
        hashMap.put($(151, 155, 4701), cpuCoreCount);
        String hardwareSerial = com.alipay.sdk.m.device.DeviceInfo.getHardwareSerial();
        hashMap.put($(155, 159, 2796), hardwareSerial);
        String totalMemory = com.alipay.sdk.m.device.DeviceInfo.getTotalMemory();
        hashMap.put($(159, 163, 6480), totalMemory);
        String totalDataSpace = com.alipay.sdk.m.device.DeviceInfo.getTotalDataSpace();
        hashMap.put($(163, 167, 876), totalDataSpace);
        String externalTotalSpace = com.alipay.sdk.m.device.DeviceInfo.getExternalTotalSpace();
        hashMap.put($(167, 171, 2379), externalTotalSpace);
        // This key is always present with an empty value.
        hashMap.put($(171, 175, 9072), "");
        String networkType = com.alipay.sdk.m.device.DeviceInfo.getNetworkType(context);
        hashMap.put($(175, 179, 6144), networkType);
        String systemPropertyValue = com.alipay.sdk.m.device.DeviceInfo.getSystemPropertyValue();
        hashMap.put($(179, 183, 112), systemPropertyValue);
        hashMap.put($(183, 187, 7544), "");
        String buildSerial = com.alipay.sdk.m.device.DeviceInfo.getBuildSerial(context);
        hashMap.put($(187, 191, 9657), buildSerial);
        // The raw sensor list passes through `StringUtil.digestHex` before it is stored.
        String sensorsValue = StringUtil.digestHex(com.alipay.sdk.m.device.DeviceInfo.getSensors(context));
        hashMap.put($(191, 195, 3222), sensorsValue);
        String networkOperatorName = com.alipay.sdk.m.device.DeviceInfo.getNetworkOperatorName(context);
        hashMap.put($(195, 199, 2846), networkOperatorName);
        String rootIndicators = com.alipay.sdk.m.device.DeviceInfo.getRootIndicators();
        hashMap.put($(199, 203, 9974), rootIndicators);
        String systemFileFlags = com.alipay.sdk.m.device.DeviceInfo.getSystemFileFlags();
        hashMap.put($(203, 207, 7246), systemFileFlags);
        String buildPropFlags = com.alipay.sdk.m.device.DeviceInfo.getBuildPropFlags();
        hashMap.put($(207, 211, 6198), buildPropFlags);
        String xposedFlag = com.alipay.sdk.m.device.DeviceInfo.getXposedFlag();
        hashMap.put($(211, 215, 9838), xposedFlag);
        String buildFieldFlags = com.alipay.sdk.m.device.DeviceInfo.getBuildFieldFlags();
        hashMap.put($(215, 219, 1046), buildFieldFlags);
        String bootTime = com.alipay.sdk.m.device.DeviceInfo.getBootTime();
        hashMap.put($(219, 223, 7075), bootTime);
        String elapsedRealtime = com.alipay.sdk.m.device.DeviceInfo.getElapsedRealtime();
        hashMap.put($(223, 227, 3789), elapsedRealtime);
        String keyguardLastModified = com.alipay.sdk.m.device.DeviceInfo.getKeyguardLastModified(context);
        hashMap.put($(227, 231, 2298), keyguardLastModified);
        String batteryStatus = com.alipay.sdk.m.device.DeviceInfo.getBatteryStatus(context);
        hashMap.put($(231, 235, 4165), batteryStatus);
        String networkInfo = deviceInfo.getNetworkInfo(context);
        hashMap.put($(235, 239, 2531), networkInfo);
        String timeZone = com.alipay.sdk.m.device.DeviceInfo.getTimeZone();
        hashMap.put($(239, 243, 4379), timeZone);
        String locale = com.alipay.sdk.m.device.DeviceInfo.getLocale();
        hashMap.put($(243, 247, 6044), locale);
        String airplaneMode = com.alipay.sdk.m.device.DeviceInfo.getAirplaneMode(context);
        hashMap.put($(247, 251, 6888), airplaneMode);
        String audioInfo = com.alipay.sdk.m.device.DeviceInfo.getAudioInfo(context);
        hashMap.put($(251, 255, 4204), audioInfo);
        String dataAvailableSpace = com.alipay.sdk.m.device.DeviceInfo.getDataAvailableSpace();
        hashMap.put($(255, 259, 6368), dataAvailableSpace);
        String externalAvailableSpace = com.alipay.sdk.m.device.DeviceInfo.getExternalAvailableSpace();
        hashMap.put($(259, 263, 404), externalAvailableSpace);
        // Keys are decoded anew on each call. If two decoded keys coincided, the later put would
        // replace the earlier value.
        return hashMap;
    }
}
