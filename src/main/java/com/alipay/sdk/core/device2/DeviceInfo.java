/*
 * Builds one delimited device-description string from system, telephony, network and stored
 * identifiers, and keeps two per-install identifiers in private SharedPreferences so later calls
 * return the same values. Every literal text is held as masked character codes in one table and
 * rebuilt by decode on each use. A lazily created singleton holds two pieces of mutable state:
 * infoCache, filled on the first buildDeviceInfo call and reused afterward, and tidValue,
 * refreshed from the auth token whenever a UserInfoStore is passed in. getDeviceId and
 * getStoredDeviceKey create their value on the first call and then only read it back.
 */
package com.alipay.sdk.core.device2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.config.NetworkEnvironment;
import com.alipay.sdk.core.config.ConfigConstants;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.m.storage2.UserInfoStore;

import java.util.Random;

/**
 * Utility class for collecting and caching device information.
 */
public class DeviceInfo {

    /**
     * Each decode call XORs the slice from start up to, but not including, end with one keyIndex,
     * so slice bounds and key belong together; changing either changes the resulting text.
     */
    private static short[] xorKeys = {864, 887, 888, 830, 882, 893, 887, 830,
        895, 890, 871, 886, 7344, 7355, 7336, 224, 237, 239, 231, 229, 226,
        235, 211, 252, 233, 254, 211, 190, 7797, 7797, 3002, 3004, 2983, 2986,
        2987, 3005, 2981, 2987, 2999, 8312, 2603, 5952, 2436, 2447, 2460, 7058,
        7071, 7069, 7061, 7063, 7056, 7065, 7073, 7054, 7067, 7052, 7073, 7119,
        2334, 2306, 5260, 5264, 5274, 5260, 5264, 3562, 5172, 5163, 5168, 5174,
        5175, 5155, 5166, 5131, 5167, 5159, 5163, 5123, 5164, 5158, 5131, 5167,
        5169, 5163, 1441, 1470, 1445, 1443, 1442, 1462, 1467, 1416, 1470, 1466,
        1458, 1470, 83, 76, 87, 81, 80, 68, 73, 108, 72, 64, 76, 100, 75, 65,
        108, 72, 86, 76, 5987, 6012, 5991, 5985, 5984, 6004, 6009, 5962, 6012,
        6008, 5990, 6012, 7392, 3095, 3113, 3114, 3189, 3179, 3183, 3188, 3170,
        3188, 3179, 3179, 3252, 3260, 3251, 162, 162, 162, 1779, 8591, 8592,
        8587, 8589, 8588, 8600, 8597, 8624, 8596, 8604, 8592, 8632, 8599, 8605,
        8624, 8596, 8586, 8592, 9529, 9510, 9533, 9531, 9530, 9518, 9507, 9488,
        9510, 9506, 9514, 9510, 2093, 2098, 2089, 2095, 2094, 2106, 2103, 2052,
        2098, 2102, 2088, 2098};

    /**
     * Computed once at class initialization; the slices 145-163, 163-175 and 175-187 give strings
     * of 18, 12 and 12 characters.
     */
    public static String storeName = decode(145, 163, 8697);
    public static String firstKey = decode(163, 175, 9551);
    public static String secondKey = decode(175, 187, 2139);
    
    public String infoCache;
    public String tidValue;
    /**
     * A 12-character base value that the constructor may extend.
     */
    public String deviceIdPrefix = decode(0, 12, 787);
    public static volatile DeviceInfo instance;

    /**
     * Outside sandbox mode, an underscore and the environment name are appended. The check runs
     * only at construction, so the singleton keeps the prefix of the mode that was active when it
     * was created.
     */
    public DeviceInfo() {
        String environment = NetworkEnvironment.getMode();
        if (!NetworkEnvironment.isSandbox()) {
            deviceIdPrefix = deviceIdPrefix + "_" + environment;
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Hex millisecond time plus a four-digit number: nextInt(9000) gives 0..8999, and adding 1000
     * gives 1000..9999. For example, a time of 255 ms and a draw of 3321 give "ff4321".
     */
    public static String generateRandomId() {
        long timestamp = System.currentTimeMillis();
        String timestampHex = Long.toHexString(timestamp);
        String randomSuffix = Integer.toString(1000 + new Random().nextInt(9000));
        return timestampHex + randomSuffix;
    }

    /**
     * A non-empty stored value wins. Otherwise a random id is used when no user id is known, or
     * the DeviceDetails prefix when one is, and it is saved with apply. Later calls return that
     * saved value even after the user id changes. Concurrent first calls may each build a value,
     * and the last write stays.
     */
    public static String getDeviceId() {
        AppEnvironment env = AppEnvironment.getInstance();
        Context context = env.getContext();
        SharedPreferences prefs = context.getSharedPreferences(decode(66, 84, 5186), Context.MODE_PRIVATE);
        String cachedId = prefs.getString(decode(84, 96, 1495), null);
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        if (TextUtils.isEmpty(UserInfoStore.getInstance(context).getUserId())) {
            cachedId = generateRandomId();
        } else {
            cachedId = com.alipay.sdk.image.DeviceDetails.getInstance(context).getPrefix();
        }
        prefs.edit().putString(decode(84, 96, 1495), cachedId).apply();
        return cachedId;
    }

    /**
     * Same pattern as getDeviceId with its own file and key. With no user id, a signature of at
     * least 18 characters yields substring(3, 18), the 15 characters at indices 3 to 17. An empty
     * or shorter signature falls back to a random id.
     */
    public static String getStoredDeviceKey() {
        AppEnvironment env = AppEnvironment.getInstance();
        Context context = env.getContext();
        SharedPreferences prefs = context.getSharedPreferences(decode(96, 114, 37), Context.MODE_PRIVATE);
        String cachedKey = prefs.getString(decode(114, 126, 5909), null);
        if (!TextUtils.isEmpty(cachedKey)) {
            return cachedKey;
        }
        if (TextUtils.isEmpty(UserInfoStore.getInstance(context).getUserId())) {
            String signature = env.getPackageSignature();
            if (!TextUtils.isEmpty(signature) && signature.length() >= 18) {
                cachedKey = signature.substring(3, 18);
            } else {
                cachedKey = generateRandomId();
            }
        } else {
            cachedKey = com.alipay.sdk.image.DeviceDetails.getInstance(context).getSuffix();
        }
        prefs.edit().putString(decode(114, 126, 5909), cachedKey).apply();
        return cachedKey;
    }

    /**
     * Stays null until buildDeviceInfo runs with a non-null UserInfoStore.
     */
    public String getTid() {
        return tidValue;
    }

    /**
     * Null or empty ids return early, so a stored id is never cleared here. The id is written to
     * the default preferences and copied into ConfigConstants.userId. This uses the same class
     * lock as getInstance.
     */
    public static synchronized void saveUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AppEnvironment env = AppEnvironment.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(env.getContext());
        prefs.edit().putString(decode(30, 39, 3022), userId).apply();
        ConfigConstants.userId = userId;
    }

    /** The user id that saveUserId stored, or an empty string before any. */
    public static String getStoredValue(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(decode(30, 39, 3022), "");
    }

    /**
     * Wraps the package name and versionCode in three one-character pieces. A null context, or any
     * failure while looking up the package, gives an empty string.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return decode(39, 40, 8272) + packageName + decode(40, 41, 2576) + packageInfo.versionCode + decode(41, 42, 5993);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fields are joined in a fixed order by the one-character separator from decode(126, 127,
     * 7387), so that order defines each field's position. Reading the stored keys here also
     * creates them if they are absent.
     */
    public String buildDeviceInfo(TrackContext trackContext, UserInfoStore userInfoStore, boolean privateMode) {
        String authToken;
        Context context = AppEnvironment.getInstance().getContext();
        com.alipay.sdk.image.DeviceDetails deviceIdentity = com.alipay.sdk.image.DeviceDetails.getInstance(context);
        
        // The six static lookups run only while infoCache is empty. Later calls reuse them even if
        // the SIM or system values have changed.
        if (TextUtils.isEmpty(infoCache)) {
            String systemInfo = CryptoUtils.getSystemInfo();
            String buildInfo = CryptoUtils.getBuildInfo();
            String imsi = CryptoUtils.getImsi(context);
            String androidId = CryptoUtils.getAndroidId(context);
            String simSerial = CryptoUtils.getSimSerial(context);
            String fontSize = getFontSize(context);
            // An 11-character header and a 2-character piece come first, then the five cached
            // fields joined by the separator.
            infoCache = decode(127, 138, 3162) + decode(138, 140, 3220) + systemInfo + decode(126, 127, 7387)
                    + buildInfo + decode(126, 127, 7387) + imsi + decode(126, 127, 7387)
                    + androidId + decode(126, 127, 7387) + simSerial + decode(126, 127, 7387) + fontSize;
        }
        
        String apn = com.alipay.sdk.image.DeviceDetails.getNetworkType(context).getApn();
        String extInfo = CryptoUtils.getExtInfo(context);
        String platform = getPlatformTag();
        String detailInfo = deviceIdentity.getSuffix();
        String idfData = deviceIdentity.getPrefix();
        String deviceId = getStoredDeviceKey();
        String userIdDevice = getDeviceId();
        
        // With a null store, tidValue keeps its earlier value. On a first call that value is null,
        // and StringBuilder appends it as the text "null".
        if (userInfoStore != null) {
            authToken = userInfoStore.getAuthToken();
            tidValue = authToken;
        }
        
        // Any separator character inside the manufacturer or model text is replaced, so these
        // free-text fields cannot add extra separators.
        String manufacturer = Build.MANUFACTURER.replace(decode(126, 127, 7387), decode(140, 141, 3219));
        String model = Build.MODEL.replace(decode(126, 127, 7387), decode(140, 141, 3219));
        boolean isRoot = AppEnvironment.hasRootFiles();
        String macAddress = deviceIdentity.getMacAddress();
        String ssid = getSsid(trackContext, context, privateMode);
        String bssid = getBssid(trackContext, context, privateMode);
        String sdkTag = getSdkTag();
        
        StringBuilder sb = new StringBuilder();
        sb.append(infoCache);
        sb.append(decode(126, 127, 7387));
        sb.append(apn);
        sb.append(decode(126, 127, 7387));
        sb.append(extInfo);
        sb.append(decode(126, 127, 7387));
        sb.append(platform);
        sb.append(decode(126, 127, 7387));
        sb.append(detailInfo);
        sb.append(decode(126, 127, 7387));
        sb.append(idfData);
        sb.append(decode(126, 127, 7387));
        sb.append(tidValue);
        sb.append(decode(126, 127, 7387));
        sb.append(manufacturer);
        sb.append(decode(126, 127, 7387));
        sb.append(model);
        sb.append(decode(126, 127, 7387));
        // The boolean is appended as "true" or "false".
        sb.append(isRoot);
        sb.append(decode(126, 127, 7387));
        sb.append(macAddress);
        sb.append(decode(126, 127, 7387));
        sb.append(sdkTag);
        sb.append(decode(126, 127, 7387));
        sb.append(deviceIdPrefix);
        sb.append(decode(126, 127, 7387));
        sb.append(deviceId);
        sb.append(decode(126, 127, 7387));
        sb.append(userIdDevice);
        sb.append(decode(126, 127, 7387));
        sb.append(ssid);
        sb.append(decode(126, 127, 7387));
        sb.append(bssid);
        
        // The token uses the user id from UserInfoStore.getInstance(context), not from the passed
        // store. It is appended behind a three-character marker only when it is non-empty.
        if (userInfoStore != null) {
            String secOptValue = com.alipay.sdk.m.device3.CachedDeviceInfo.getDeviceId(trackContext, context);
            String apdid = com.alipay.sdk.m.device3.CachedDeviceInfo.getApdidToken(
                    trackContext, context, UserInfoStore.getInstance(context).getUserId(), secOptValue);
            if (!TextUtils.isEmpty(apdid)) {
                sb.append(decode(141, 144, 153));
                sb.append(apdid);
            }
        }
        // A closing character is appended in every case, whether or not the token part was added.
        sb.append(decode(144, 145, 1754));
        
        return sb.toString();
    }

    /**
     * Private mode, a null WifiInfo, or any Throwable all give a fixed two-character fallback.
     * Throwables are logged through StatCollector and not rethrown.
     */
    public static String getSsid(TrackContext trackContext, Context context, boolean privateMode) {
        if (!privateMode) {
            try {
                WifiInfo wifiInfo = com.alipay.sdk.m.device3.CachedDeviceInfo.getWifiInfo(trackContext, context);
                if (wifiInfo != null) {
                    return wifiInfo.getSSID();
                }
            } catch (Throwable t) {
                StatCollector.logException(trackContext, decode(42, 45, 2534), decode(45, 58, 7166), t);
            }
        }
        return decode(58, 60, 2355);
    }

    /**
     * Works like getSsid, with its own log labels and its own two-character fallback.
     */
    public static String getBssid(TrackContext trackContext, Context context, boolean privateMode) {
        if (!privateMode) {
            try {
                WifiInfo wifiInfo = com.alipay.sdk.m.device3.CachedDeviceInfo.getWifiInfo(trackContext, context);
                if (wifiInfo != null) {
                    return wifiInfo.getBSSID();
                }
            } catch (Throwable t) {
                StatCollector.logException(trackContext, decode(12, 15, 7378), decode(15, 28, 140), t);
            }
        }
        return decode(28, 30, 7749);
    }

    /**
     * The text size, in pixels, of a freshly created default TextView.
     */
    public static String getFontSize(Context context) {
        TextView textView = new TextView(context);
        return Float.toString(textView.getTextSize());
    }

    /**
     * A fixed five-character value, rebuilt on every call.
     */
    public static String getSdkTag() {
        return decode(60, 65, 5281);
    }

    /**
     * A fixed one-character value, rebuilt on every call.
     */
    public static String getPlatformTag() {
        return decode(65, 66, 3547);
    }

    // Decodes an XOR-masked string from the key table.
    private static String decode(int start, int end, int keyIndex) {
        // The output has end - start characters, each equal to keyIndex XOR the table entry. If
        // end exceeds the table length, an exception is thrown, and if end is below start, array
        // creation fails.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (keyIndex ^ xorKeys[start + i]);
        }
        return new String(chars);
    }
}
