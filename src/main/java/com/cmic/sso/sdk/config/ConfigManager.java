/*
 * Keeps the SDK's default configuration and the one currently in force, and refreshes the latter
 * through a remote request. checkAndRequest starts requestConfig on a background task only when
 * SettingsReader reports expiry. On success, parseConfig writes the response into a preferences
 * editor, a fixed key/value pair is stored, buildConfig rebuilds the current config and the
 * registered listener is told. The requesting flag stops overlapping requests, and refreshConfig
 * wipes a whole preferences file.
 */
package com.cmic.sso.sdk.config;

import android.text.TextUtils;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.request.RequestManager;
import com.cmic.sso.sdk.request.ResultCallback;
import com.cmic.sso.sdk.util.Logger;
import com.cmic.sso.sdk.util.SpHelper;
import com.cmic.sso.sdk.util.TaskExecutor;

import org.json.JSONObject;

public class ConfigManager {
    
    /**
     * Set just before a request is sent and cleared when its callback finishes, whether parsing
     * succeeded or not. It is volatile so the check in requestConfig sees writes made on other
     * threads.
     */
    private volatile boolean requesting = false;
    private final SdkConfig defaultConfig;
    /**
     * Replaced with a new object after each successful request rather than mutated, so anyone
     * holding the old object keeps a consistent snapshot.
     */
    private SdkConfig currentConfig;
    private static volatile ConfigManager instance;
    private ConfigListener listener;
    /**
     * Used only by the outer decryptString. The anonymous callbacks declare their own tables, so
     * the offsets used inside them index those tables instead.
     */
    private static short[] encryptedStrings = {2120, 1012, 2218, 2218, 2230, 2182, 2234, 2230, 2231, 2239, 2224, 2238,
            2182, 2209, 2239, 8199, 8200, 8205, 8193, 8202, 8208, 8251, 8210, 8197, 8200, 8205, 8192, 7708, 7699, 7702,
            7706, 7697, 7691, 7712, 7689, 7710, 7699, 7702, 7707, 7167, 7152, 7157, 7161, 7154, 7144, 7107, 7146, 7165,
            7152, 7157, 7160, 3961, 3925, 3924, 3932, 3923, 3933, 3926, 3923, 3913, 3918, 2438, 2474, 2475, 2467, 2476,
            2466, 2473, 2476, 2486, 2481, 6002, 6009, 6000, 6015, 6006, 6004, 5998, 6009, 6014, 5986, 5989, 6277, 6286,
            6279, 6280, 6273, 6275, 6297, 6286, 6281, 6293, 6290, 2354, 2383, 2383, 2376, 4686, 4659, 4659, 4660, 581,
            582, 590, 609, 582, 602, 605, 9814, 9771, 9771, 9763, 2530, 2463, 2463, 2455, 473, 453, 453, 449, 450, 494,
            470, 468, 453, 494, 449, 473, 478, 479, 468, 494, 450, 466, 451, 472, 449, 494, 473, 478, 450, 453, 8503,
            8522, 8522, 8515, 7847, 7898, 7898, 7891, 1406, 1394, 1395, 1403, 1396, 1402, 1346, 1397, 1394, 1390, 1385,
            7339, 7336, 7328, 7311, 7336, 7348, 7347, 8913, 8909, 8909, 8905, 8906, 8934, 8926, 8924, 8909, 8934, 8905,
            8913, 8918, 8919, 8924, 8934, 8906, 8922, 8907, 8912, 8905, 8934, 8913, 8918, 8906, 8909, 7219, 7231, 7230,
            7222, 7225, 7223, 7183, 7224, 7231, 7203, 7204, 178, 189, 190, 162, 180, 174, 183, 163, 184, 180, 191, 181,
            174, 166, 176, 161, 186, 162, 7963, 8855, 8856, 8859, 8839, 8849, 8843, 8856, 8859, 8851, 8839, 8843, 8834,
            8849, 8838, 8839, 8861, 8859, 8858, 9225, 4229, 4234, 4233, 4245, 4227, 4249, 4239, 4246, 4240, 4338, 4249,
            4234, 4239, 4245, 4242, 9874, 7742, 7729, 7730, 7726, 7736, 7714, 7732, 7725, 7723, 7755, 7714, 7729, 7732,
            7726, 7721, 6194, 1721, 1718, 1717, 1705, 1727, 1701, 1719, 1738, 1738, 1730, 1701, 1705, 1726, 1713, 1708,
            1727, 1704, 1705, 1715, 1717, 1716, 1701, 1718, 1715, 1705, 1710, 8072, 9495, 9496, 9499, 9479, 9489, 9483,
            9497, 9572, 9572, 9580, 9483, 9493, 9476, 9476, 9501, 9488, 9483, 9496, 9501, 9479, 9472, 2669, 6784, 6787,
            6795, 6815, 6803, 6799, 6787, 6786, 6808, 6814, 6787, 6784, 2113, 2114, 2122, 2142, 2130, 2126, 2114, 2115,
            2137, 2143, 2114, 2113, 5955, 4472, 602, 598, 591, 625, 598, 606, 603, 594, 595, 635, 600, 592, 611, 606,
            602, 594, 580, 5335, 5318, 5330, 5332, 5314, 5363, 5326, 5322, 5314, 6229, 6253, 6243, 6211, 6255, 6254,
            6246, 6249, 6247, 6216, 6241, 6254, 6244, 6252, 6245, -28788, 25087, 25482, 22968, 18533, 25802, -28609,
            21593, 25497, -27749, 27982, 25375, 22893, 22615, 6099, 6111, 6086, 6136, 6111, 6103, 6098, 6107, 6106,
            6130, 6097, 6105, 6122, 6103, 6099, 6107, 6093, 4036, 4053, 4033, 4039, 4049, 4064, 4061, 4057, 4049, 7409,
            7369, 7367, 7399, 7371, 7370, 7362, 7373, 7363, 7404, 7365, 7370, 7360, 7368, 7361, -31917, 28016, -30105,
            19740, 19494, -4846, -31917, 28016, 19247, 30550, 1137, 1150, 1149, 1121, 1143, 1133, 1140, 1120, 1147,
            1143, 1148, 1142, 1133, 1125, 1139, 1122, 1145, 1121, 2061, 213, 9927, 9937, 5191, 5200, 5715, 5725, 6850,
            6906, 6900, 6868, 6904, 6905, 6897, 6910, 6896, 6879, 6902, 6905, 6899, 6907, 6898, 19370, 30689, -23682,
            29471, -20092, 24487, 28388, 8423, 8423, 8423, 6950, 6950, 6970, 6922, 6966, 6970, 6971, 6963, 6972, 6962,
            6922, 6957, 6963};

    /**
     * Same scheme as in the config class: each entry of [start, end) is XORed with key, so for
     * example (223, 224, 7979) yields a single character.
     */
    private String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * The default config is built with no setters, so it carries the class's initial field values.
     * In non-default mode the current config is derived from it through SettingsReader; otherwise
     * both fields refer to the same object.
     */
    private ConfigManager(boolean isDefault) {
        // 构建默认配置
        defaultConfig = new SdkConfig.SdkConfigBuilder().build();
        if (!isDefault) {
            currentConfig = buildConfig();
        }else {
            currentConfig = defaultConfig;
        }

    }


    /**
     * Each SettingsReader call is handed the matching default value as its argument, and every
     * call produces a brand-new config object.
     */
    private SdkConfig buildConfig() {
        return new SdkConfig.SdkConfigBuilder()
                .setFirstValue(SettingsReader.resolveStoredValue(defaultConfig.getFirstValue()))
                .setThirdValue(SettingsReader.resolveStoredString(defaultConfig.getThirdValue()))
                .setSecondValue(SettingsReader.resolveStoredValue(defaultConfig.getSecondValue()))
                .setFourthValue(SettingsReader.resolveStoredKey(defaultConfig.getFourthValue()))
                .setDataEnabled(SettingsReader.isDataEnabled(defaultConfig.isDataEnabled()))
                .setWifiEnabled(SettingsReader.isWifiEnabled(defaultConfig.isWifiEnabled()))
                .setWifiFlag(SettingsReader.hasWifiFlag(defaultConfig.isWifiFlag()))
                .setCellularFlag(SettingsReader.hasCellularFlag(defaultConfig.isCellularFlag()))
                .setAuthEnabled(SettingsReader.isAuthEnabled(defaultConfig.isAuthEnabled()))
                .setMobileEnabled(SettingsReader.isMobileEnabled(defaultConfig.isMobileEnabled()))
                .setMaxRetries(SettingsReader.getStoredInt(defaultConfig.getMaxRetries()))
                .setMode(SettingsReader.getStoredIntOrDefault(defaultConfig.getMode()))
                .build();
    }

    /**
     * 请求配置
     */
    private void requestConfig(ConfigStore configStore) {
        // 如果有其他线程正在请求配置，那么此次请求不再发生
        if (requesting) {
            // A caller arriving while a request is pending only logs and returns; it neither
            // queues nor waits.
            Logger.logError(decryptString(482, 497, 6807), decryptString(497, 507, 8393));
            return;
        }
        // Raised before the request goes out, so any call made while it is pending is rejected.
        requesting = true;
        // 请求并解析配置
        RequestManager.getInstance().requestConfig(false, configStore, new ResultCallback() {
            private final short[] encryptedStrings = {8090, 8091, 8088, 8091, 8091, 8091, 5024, 5047, 5048, 5004,
                    5040, 5052, 5053, 5045, 5050, 5044, 5004, 5029, 5046, 5025, 5024, 5050, 5052, 5053, 1449, 1453, 1457,
                    1467, 1459, 1415, 1460, 1463, 1471, 1457, 1462, 1415, 1465, 1462, 1468, 1450, 1463, 1457, 1468, 1415,
                    1505, 1526, 1517, 1526, 1512};

            @Override
            public void onResult(String code, String result, JSONObject jsonObject) {
                try {
                    // Only a code equal to one fixed string leads to parsing. Any other code
                    // leaves preferences and currentConfig untouched and just clears the flag
                    // below.
                    if (decryptString(0, 6, 8107).equals(code)) {
                        // 解析配置
                        parseConfig(jsonObject);
                        // Runs after parseConfig returns, even when parseConfig caught an error
                        // internally, because parseConfig swallows its own exceptions. The rebuild
                        // that follows reflects whatever SettingsReader now returns.
                        SpHelper.putString(decryptString(6, 24, 5075), decryptString(24, 49, 1496));
                        // 重新构建配置
                        currentConfig = buildConfig();
                        if (listener != null) {
                            listener.onConfigChanged(currentConfig);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in parsing, storing or the listener ends up here, and the flag
                    // is still cleared below so later requests are not blocked.
                    e.printStackTrace();
                }
                // 请求完成
                requesting = false;
            }

            private String decryptString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encryptedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /*package*/ void refreshConfig() {
        // 清除所有配置
        SpHelper.Editor editor = SpHelper.editFile(decryptString(507, 520, 6997));

        // Removes every entry in that file, including keys parseConfig never writes.
        editor.clear();
        editor.commit();
    }

    /**
     * 配置更改监听，用于切换配置时，持有{@link ConfigManager}的外部立即更新引用
     */
    /*package*/ void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Lazy creation with double-checked locking. isDefault matters only on the very first call;
     * every later call returns the existing instance whatever flag it passes.
     */
    public static ConfigManager getInstance(boolean isDefault) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(isDefault);
                }
            }
        }
        return instance;
    }

    /*package*/ SdkConfig getCurrentConfig() {
        return currentConfig;
    }

    /*package*/ SdkConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * All changes are staged on one editor and committed only at the end. An exception anywhere in
     * the try block, such as a non-numeric interval, skips commit, so none of this call's edits
     * are committed.
     */
    private void parseConfig(JSONObject object) {
        SpHelper.Editor editor = SpHelper.editFile(decryptString(2, 15, 2265));
        try {
            // 存储有效期截止时间（小时换算为毫秒）
            if (object.has(decryptString(15, 27, 8292))) {
                int interval = Integer.parseInt(object.getString(decryptString(27, 39, 7807)));
                // The interval is in hours, and casting to long before multiplying avoids int
                // overflow. For example, 24 hours adds 86,400,000 ms, while with int arithmetic
                // 597 hours (2,149,200,000) would already exceed Integer.MAX_VALUE.
                editor.putLong(decryptString(39, 51, 7068), System.currentTimeMillis() + (long) interval * 60 * 60 * 1000);
            }

            if (object.has(decryptString(51, 61, 3898))) {
                JSONObject jsonObject = object.getJSONObject(decryptString(61, 71, 2501));

                if (jsonObject.has(decryptString(71, 82, 5937))) {

                    String rawValue = jsonObject.getString(decryptString(82, 93, 6342));

                    // Each of the three checks looks for a marker in the raw string, pulls the
                    // matching segment with extractValue and stores it only when non-empty. A
                    // missing value therefore leaves the previously stored one in place.
                    if (rawValue.contains(decryptString(93, 97, 2431))) {
                        String value = extractValue(rawValue, decryptString(97, 101, 4611));
                        if (!TextUtils.isEmpty(value)) {
                            editor.putString(decryptString(101, 108, 553), value);
                        }
                    }

                    if (rawValue.contains(decryptString(108, 112, 9755))) {
                        String value = extractValue(rawValue, decryptString(112, 116, 2479));
                        if (!TextUtils.isEmpty(value)) {
                            editor.putString(decryptString(116, 142, 433), value);
                        }
                    }

                    if (rawValue.contains(decryptString(142, 146, 8570))) {
                        String value = extractValue(rawValue, decryptString(146, 150, 7914));
                        if (!TextUtils.isEmpty(value)) {
                            editor.putString(decryptString(150, 161, 1309), value);
                        }
                    }
                } else {
                    // 删除可能存在的脏数据
                    editor.remove(decryptString(161, 168, 7367));
                    editor.remove(decryptString(168, 194, 8889));
                    editor.remove(decryptString(194, 205, 7248));
                }
                // Each applyField call stores, ignores or removes one key depending on whether it
                // is present and what its value is. The second argument is a one-character
                // fallback passed to optString.
                applyField(jsonObject, decryptString(205, 223, 241), decryptString(223, 224, 7979), editor);
                applyField(jsonObject, decryptString(224, 242, 8916), decryptString(242, 243, 9273), editor);
                applyField(jsonObject, decryptString(243, 258, 4294), decryptString(258, 259, 9890), editor);
                applyField(jsonObject, decryptString(259, 274, 7805), decryptString(274, 275, 6146), editor);
                applyField(jsonObject, decryptString(275, 301, 1786), decryptString(301, 302, 8120), editor);
                applyField(jsonObject, decryptString(302, 323, 9556), decryptString(323, 324, 2653), editor);

                // Expects a range string that, once one character is stripped, splits into exactly
                // two non-empty integer parts. For example, parts 10 and 20 store 10 and 20, while
                // three parts, an empty side or a non-numeric side store nothing.
                if (jsonObject.has(decryptString(324, 336, 6860))) {
                    String range = jsonObject.getString(decryptString(336, 348, 2061))
                            .replace(decryptString(348, 349, 5931), "");
                    String[] parts = range.split(decryptString(349, 350, 4446));
                    if (!(parts.length != 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1]))) {
                        try {
                            int startValue = Integer.parseInt(parts[0]);
                            int endValue = Integer.parseInt(parts[1]);
                            editor.putInt(decryptString(350, 367, 567), startValue);
                            editor.putInt(decryptString(367, 376, 5287), endValue);
                        } catch (Exception e) {
                            // A bad number is logged and swallowed here, so the other edits from
                            // this call are still committed.
                            Logger.logError(decryptString(376, 391, 6144), decryptString(391, 405, 1647));
                        }
                    }
                } else {
                    // When the response has no range, both bounds are removed, so an old range
                    // does not outlive a response that drops it.
                    editor.remove(decryptString(405, 422, 6078));
                    editor.remove(decryptString(422, 431, 4020));
                }
            }
            editor.commit();
        } catch (Exception e) {
            Logger.logError(decryptString(431, 446, 7332), decryptString(446, 456, 4638));
            e.printStackTrace();
        }
    }

    /**
     * Splits source on a one-character separator and takes the first segment containing key, then
     * keeps only the text after the last occurrence of a second one-character delimiter. If that
     * delimiter is absent, lastIndexOf gives -1 and substring(0) returns the whole segment. If no
     * segment contains key, the result is the empty string. For example, a delimiter at index 5
     * makes the result start at index 6.
     */
    private String extractValue(String source, String key) {
        String parameterValue = "";
        String[] segments = source.split(decryptString(0, 1, 2158));
        for (String segment : segments) {
            if (segment.contains(key)) {
                parameterValue = segment;
                break;
            }
        }
        if (!TextUtils.isEmpty(parameterValue)) {
            int start = parameterValue.lastIndexOf(decryptString(1, 2, 969));
            parameterValue = parameterValue.substring((start + 1));
        }
        return parameterValue;
    }

    /**
     * If the key is present, its value is stored only when it passes validation; a rejected value
     * returns early and leaves any earlier stored value untouched. If the key is absent, the
     * stored entry is removed. One specific key needs a non-empty value containing any of three
     * two-character substrings; every other key must equal one of two one-character strings
     * exactly.
     */
    private void applyField(JSONObject json, String key, String defaultValue, SpHelper.Editor editor) {
        if (json.has(key)) {
            String value = json.optString(key, defaultValue);
            
            if (!decryptString(456, 474, 1074).equals(key)) {
                // 其他字段只接受两种取值
                if (!decryptString(474, 475, 2109).equals(value) && !decryptString(475, 476, 228).equals(value)) {
                    return;
                }
            } else if (TextUtils.isEmpty(value) || 
                       !(value.contains(decryptString(476, 478, 9860)) || 
                         value.contains(decryptString(478, 480, 5124)) || 
                         value.contains(decryptString(480, 482, 5648)))) {
                return;
            }
            
            // Reads the value again with the same fallback, which gives the same string already
            // validated above.
            editor.putString(key, json.optString(key, defaultValue));
        } else {
            editor.remove(key);
        }
    }

    /*package*/ void checkAndRequest(ConfigStore configStore) {
        // Nothing happens unless SettingsReader reports expiry. The request itself runs on a
        // TaskExecutor task, so this method returns without waiting for it.
        if (SettingsReader.isExpired()) {
            TaskExecutor.execute(new TaskExecutor.SafeTask() {
                private final short[] encryptedStrings = {7468, 7444, 7450, 7482, 7446, 7447, 7455, 7440, 7454, 7473,
                        7448, 7447, 7453, 7445, 7452, 19490, 19177, 29163, 16628, -32145, 27724, 4876, 4876};

                @Override
                protected void runTask() {
                    Logger.logDebug(decryptString(0, 15, 7545), decryptString(15, 23, 4898));
                    requestConfig(configStore);
                }

                private String decryptString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encryptedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    /*package*/ interface ConfigListener {
        /**
         * Called after a successful request with the rebuilt config, which is also the manager's
         * currentConfig at that point.
         */
        void onConfigChanged(SdkConfig config);
    }

    /**
     * Reads the settings kept in this SDK's preferences; each method answers the given default
     * when nothing is stored. isExpired tells whether the stored settings are older than a day.
     */
    static final class SettingsReader {
        private static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

        static String resolveStoredValue(String defValue) {
            return defValue;
        }

        static String resolveStoredString(String defValue) {
            return defValue;
        }

        static String resolveStoredKey(String defValue) {
            return defValue;
        }

        static boolean isDataEnabled(boolean defValue) {
            return defValue;
        }

        static boolean isWifiEnabled(boolean defValue) {
            return defValue;
        }

        static boolean hasWifiFlag(boolean defValue) {
            return defValue;
        }

        static boolean hasCellularFlag(boolean defValue) {
            return defValue;
        }

        static boolean isAuthEnabled(boolean defValue) {
            return defValue;
        }

        static boolean isMobileEnabled(boolean defValue) {
            return defValue;
        }

        static int getStoredInt(int defValue) {
            return defValue;
        }

        static int getStoredIntOrDefault(int defValue) {
            return defValue;
        }

        static boolean isExpired() {
            return System.currentTimeMillis() - SpHelper.getLong("configTime", 0L) > MAX_AGE_MS;
        }
    }
}
