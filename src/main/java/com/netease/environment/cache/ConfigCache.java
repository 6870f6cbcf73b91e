/*
 * Holds five in-memory maps of parsed ConfigEntry objects, each built from one named section of a
 * JSON document. loadConfigs fills all five from an encrypted private file and falls back to
 * built-in defaults when that file gives nothing usable. updateConfigs refills them from a JSON
 * object the caller supplies. Each getter returns its cached map when it is set; otherwise it
 * parses its section from disk on every call and does not store the result.
 */
package com.netease.environment.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.environment.config.AppConfig;
import com.netease.environment.matcher.ConfigEntry;
import com.netease.environment.security.AesCipher;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.FileUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内存级配置缓存，维护各类配置集合的解析结果。
 */
public class ConfigCache {

    /**
     * Null until loadConfigs or updateConfigs runs; this class only ever replaces each map whole
     * and never edits one in place.
     */
    private static Map<String, ConfigEntry> primaryConfigs;
    private static Map<String, ConfigEntry> secondaryConfigs;
    private static Map<String, ConfigEntry> tertiaryConfigs;
    private static Map<String, ConfigEntry> fallbackConfigs;
    private static Map<String, ConfigEntry> specialConfigs;

    private static String logTag = "c";

    /**
     * The field is copied to a local so the null check and the return see the same map, even if a
     * reload reassigns the field in between.
     */
    public static Map<String, ConfigEntry> getTertiaryConfigs(Context context) {
        Map<String, ConfigEntry> map = tertiaryConfigs;
        if (map != null) {
            DebugLog.logInfo(logTag, decode(0, 38, 364));
            return map;
        }
        // The parsed map is not kept, so until a load happens each call reads and decrypts the
        // file again.
        return getConfigMap(context, decode(38, 47, 2770));
    }

    public static Map<String, ConfigEntry> getPrimaryConfigs(Context context) {
        Map<String, ConfigEntry> map = primaryConfigs;
        if (map != null) {
            DebugLog.logInfo(logTag, decode(232, 269, 2512));
            return map;
        }
        return getConfigMap(context, decode(269, 277, 2319));
    }

    /**
     * Returns a nested section of the document, not the root; updateConfigs expects its argument
     * to already be at this level.
     */
    public static JSONObject loadConfigJson(Context context) {
        String filePath = FileUtil.getPrivateFilePath(context);
        byte[] data = FileUtil.readBytes(filePath);
        String json = AesCipher.decryptToString(data, AppConfig.getKey());
        JSONObject target = null;

        try {
            // If decryption gave empty text, or the text is not valid JSON, target stays null and
            // the defaults below are used.
            if (!TextUtils.isEmpty(json)) {
                target = new JSONObject(json);
            }
        } catch (Exception e) {
            DebugLog.logInfo(logTag, decode(277, 305, 1010) + e.getMessage());
        }

        if (target == null) {
            DebugLog.logInfo(logTag, decode(305, 327, 3145));
            // Built-in defaults mean that a missing or corrupt file still gives a document to read
            // sections from.
            target = new DefaultConfigs().build();
        }

        // optJSONObject gives null when the key is absent or its value is not an object, so
        // callers can receive null.
        return target.optJSONObject(decode(327, 332, 9788));
    }

    public static Map<String, ConfigEntry> getSpecialConfigs(Context context) {
        Map<String, ConfigEntry> map = specialConfigs;
        if (map != null) {
            DebugLog.logInfo(logTag, decode(332, 367, 6626));
            return map;
        }
        return getConfigMap(context, decode(367, 373, 2243));
    }

    public static Map<String, ConfigEntry> getFallbackConfigs(Context context) {
        Map<String, ConfigEntry> map = fallbackConfigs;
        if (map != null) {
            DebugLog.logInfo(logTag, decode(373, 409, 5156));
            return map;
        }
        return getConfigMap(context, decode(409, 416, 317));
    }

    public static Map<String, ConfigEntry> getSecondaryConfigs(Context context) {
        Map<String, ConfigEntry> map = secondaryConfigs;
        if (map != null) {
            DebugLog.logInfo(logTag, decode(416, 451, 3587));
            return map;
        }
        return getConfigMap(context, decode(451, 457, 7135));
    }

    public static void loadConfigs(Context context) {
        try {
            DebugLog.logInfo(logTag, decode(457, 483, 8085));
            JSONObject root = loadConfigJson(context);
            // Fields are assigned one at a time, so if a later parse throws, the earlier maps
            // already hold new data while the rest keep their old values.
            primaryConfigs = parseConfigMap(root, decode(483, 491, 865));
            secondaryConfigs = parseConfigMap(root, decode(491, 497, 1654));
            tertiaryConfigs = parseConfigMap(root, decode(497, 506, 6476));
            fallbackConfigs = parseConfigMap(root, decode(506, 513, 8075));
            // Only this section is parsed with the special flag.
            specialConfigs = parseConfigMapWithFlag(root, decode(513, 519, 8433), true);
        } catch (Exception e) {
            DebugLog.logInfo(logTag, decode(519, 557, 2402) + e.getMessage());
        }
    }

    private static Map<String, ConfigEntry> getConfigMap(Context context, String key) {
        JSONObject root = loadConfigJson(context);
        if (root == null) {
            return new HashMap<>();
        }
        return parseConfigMap(root, key);
    }

    private static Map<String, ConfigEntry> parseConfigMap(JSONObject root, String key) {
        return parseConfigMapWithFlag(root, key, false);
    }

    /**
     * Builds a fresh HashMap on each call; a missing section gives an empty map rather than null.
     */
    private static Map<String, ConfigEntry> parseConfigMapWithFlag(JSONObject root, String key, boolean special) {
        Map<String, ConfigEntry> map = new HashMap<>();
        JSONObject targetJson = root.optJSONObject(key);
        if (targetJson != null) {
            Iterator<String> it = targetJson.keys();
            // 514 is passed to ConfigEntry.parse for the special section and 2 for all others;
            // what the values mean is decided inside that parser.
            int flag = special ? 514 : 2;

            while (it.hasNext()) {
                String name = it.next();
                // optString turns non-string values into text, so every entry reaches the parser
                // as a string.
                String payload = targetJson.optString(name);

                ConfigEntry entry = null;
                // A value that throws is logged together with its raw text and then skipped, so
                // one bad entry does not drop the rest of the section.
                try {
                    entry = ConfigEntry.parse(payload, flag);
                } catch (Exception e) {
                    DebugLog.logInfo(logTag, decode(47, 69, 7296) + e.getMessage());
                    DebugLog.logInfo(logTag, decode(69, 98, 4651) + payload);
                }

                // Entries the parser returns as null are left out as well.
                if (entry != null) {
                    map.put(name, entry);
                }
            }

            // Logged once per section, after all of its keys have been tried.
            DebugLog.logInfo(logTag, decode(98, 102, 5756) + key + decode(102, 125, 5515));
        }
        return map;
    }

    /**
     * Character table for decode; the methods read it only after class initialization, so its
     * place below logTag does not matter.
     */
    private static short[] strings = {267, 265, 280, 332, 261, 258, 280, 265, 286, 271, 265, 284, 280, 332, 284, 269, 280, 280, 265, 286, 258, 332, 256, 261, 287, 280, 332, 266, 286, 259, 257, 332, 257, 265, 257, 259, 286, 277, 2747, 2748, 2726, 2743, 2720, 2737, 2743, 2722, 2726, 7410, 7397, 7399, 7397, 7416, 7328, 7395, 7407, 7405, 7408, 7401, 7404, 7397, 7328, 7397, 7410, 7410, 7407, 7410, 7328, 7354, 7328, 4685, 4682, 4674, 4679, 4619, 4703, 4676, 4619, 4680, 4676, 4678, 4699, 4674, 4679, 4686, 4619, 4699, 4682, 4703, 4703, 4686, 4697, 4677, 4619, 4676, 4685, 4619, 4625, 4619, 5659, 5657, 5640, 5724, 5547, 5627, 5610, 5631, 5631, 5614, 5625, 5605, 5547, 5607, 5602, 5624, 5631, 5547, 5613, 5625, 5604, 5606, 5547, 5613, 5602, 5607, 5614, 137, 159, 142, 218, 138, 155, 142, 142, 159, 136, 148, 218, 150, 147, 137, 142, 218, 141, 147, 142, 146, 218, 144, 137, 149, 148, 218, 149, 152, 144, 159, 153, 142, 4944, 4951, 4957, 4949, 4944, 4959, 4947, 4955, 8758, 8749, 8748, 8736, 8745, 8737, 7669, 7666, 7656, 7673, 7662, 7679, 7673, 7660, 7656, 9373, 9354, 9375, 9347, 9358, 9356, 9354, 6304, 6327, 6335, 6331, 6332, 6326, 3809, 3814, 3822, 3819, 3751, 3827, 3816, 3751, 3828, 3814, 3825, 3810, 3751, 3831, 3814, 3827, 3827, 3810, 3829, 3817, 3751, 3819, 3822, 3828, 3827, 3751, 3816, 3817, 3751, 3818, 3810, 3818, 3816, 3829, 3838, 3751, 3773, 3751, 2487, 2485, 2468, 2544, 2494, 2489, 2483, 2491, 2494, 2481, 2493, 2485, 2544, 2464, 2481, 2468, 2468, 2485, 2466, 2494, 2544, 2492, 2489, 2467, 2468, 2544, 2486, 2466, 2495, 2493, 2544, 2493, 2485, 2493, 2495, 2466, 2473, 2401, 2406, 2412, 2404, 2401, 2414, 2402, 2410, 916, 915, 923, 926, 978, 902, 925, 978, 898, 915, 896, 897, 919, 978, 920, 897, 925, 924, 978, 897, 902, 896, 923, 924, 917, 978, 968, 978, 3132, 3130, 3116, 3177, 3117, 3116, 3119, 3112, 3132, 3109, 3133, 3177, 3131, 3116, 3118, 3116, 3121, 3177, 3117, 3112, 3133, 3112, 9806, 9817, 9819, 9817, 9796, 6533, 6535, 6550, 6594, 6544, 6535, 6543, 6539, 6540, 6534, 6594, 6546, 6531, 6550, 6550, 6535, 6544, 6540, 6594, 6542, 6539, 6545, 6550, 6594, 6532, 6544, 6541, 6543, 6594, 6543, 6535, 6543, 6541, 6544, 6555, 2225, 2214, 2222, 2218, 2221, 2215, 5187, 5185, 5200, 5124, 5206, 5185, 5204, 5192, 5189, 5191, 5185, 5124, 5204, 5189, 5200, 5200, 5185, 5206, 5194, 5124, 5192, 5197, 5207, 5200, 5124, 5186, 5206, 5195, 5193, 5124, 5193, 5185, 5193, 5195, 5206, 5213, 335, 344, 333, 337, 348, 350, 344, 3684, 3686, 3703, 3619, 3696, 3691, 3690, 3686, 3695, 3687, 3619, 3699, 3682, 3703, 3703, 3686, 3697, 3693, 3619, 3695, 3690, 3696, 3703, 3619, 3685, 3697, 3692, 3694, 3619, 3694, 3686, 3694, 3692, 3697, 3706, 7084, 7095, 7094, 7098, 7091, 7099, 8166, 8176, 8161, 8117, 8165, 8180, 8161, 8161, 8176, 8167, 8187, 8117, 8185, 8188, 8166, 8161, 8117, 8162, 8188, 8161, 8189, 8117, 8179, 8188, 8185, 8176, 783, 776, 770, 778, 783, 768, 780, 772, 1541, 1566, 1567, 1555, 1562, 1554, 6437, 6434, 6456, 6441, 6462, 6447, 6441, 6460, 6456, 8185, 8174, 8187, 8167, 8170, 8168, 8174, 8323, 8340, 8348, 8344, 8351, 8341, 2308, 2307, 2315, 2318, 2370, 2326, 2317, 2370, 2321, 2307, 2324, 2311, 2370, 2322, 2307, 2326, 2326, 2311, 2320, 2316, 2370, 2318, 2315, 2321, 2326, 2370, 2317, 2316, 2370, 2319, 2311, 2319, 2317, 2320, 2331, 2370, 2392, 2370};

    /**
     * Makes the same five assignments as loadConfigs, but straight from the caller's object, with
     * no file read and no default fallback, so the argument must already be the object that holds
     * the sections. Assignment runs in order, and a throw leaves the later maps unchanged.
     */
    public static void updateConfigs(JSONObject config) {
        try {
            DebugLog.logInfo(logTag, decode(125, 158, 250));
            primaryConfigs = parseConfigMap(config, decode(158, 166, 4926));
            secondaryConfigs = parseConfigMap(config, decode(166, 172, 8773));
            tertiaryConfigs = parseConfigMap(config, decode(172, 181, 7580));
            fallbackConfigs = parseConfigMap(config, decode(181, 188, 9455));
            specialConfigs = parseConfigMapWithFlag(config, decode(188, 194, 6354), true);
        } catch (Exception e) {
            DebugLog.logInfo(logTag, decode(194, 232, 3719) + e.getMessage());
        }
    }

    /**
     * Copies end minus start shorts from the shared table and XORs each with key; every message
     * and section name has its own offset range in that one table.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (strings[start + i] ^ key);
        }
        return new String(out);
    }
}
