/*
 * Builds and caches one map of device, system, app and caller-supplied parameters, and derives a
 * digest over a fixed subset of it. fillCache creates a fresh sorted map and merges four
 * collectors into it. getInfo fills the map once, then refreshes the root-related entries on every
 * call. getSignedInfo picks the entries named in wantedKeys, joins them in key order through
 * toQueryString and hashes the text with DigestHelper. Every entry point locks the class, and
 * clearCache drops infoCache so the next getInfo collects everything again.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.sdk.crypto2.DigestHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DeviceInfoHub {
    /**
     * 缓存的信息Map
     */
    public static Map<String, String> infoCache = null;

    /**
     * decode reads from this array, so this declaration must stay above wantedKeys. Static fields
     * initialise in textual order, and wantedKeys calls decode during class initialisation; moved
     * below it, the array would still be null there.
     */
    private static short[] encodedChars = {470, 467, 422, 10274, 10279, 10321, 12196, 12193, 12246, 3299, 3302, 3226, 2188, 2185, 2292, 4053, 4048, 4005, 4004, 337, 340, 289, 289, 1995, 1998, 1979, 1976, 291, 294, 339, 342, 11738, 11743, 11690, 11694, 7133, 7128, 7085, 7082, 5756, 5753, 5644, 5637, 5130, 5135, 5241, 5243, 4714, 4719, 4633, 4634, 7135, 7130, 7084, 7085, 11756, 11753, 11679, 11673, 912, 917, 995, 999, 6473, 6476, 6458, 6463, 6227, 6230, 6176, 6186, 6715, 6718, 6728, 6723, 708, 705, 694, 693, 2777, 2780, 2731, 2729, 2577, 2580, 2659, 2660, 2989, 2989, 3037, 3647, 3647, 3660, 3594, 3594, 3704, 1946, 1946, 2031, 3695, 3693, 3610, 15, 13, 127, 126, 891, 895, 779, 2019, 2023, 1936, 1717, 1713, 1735, 11940, 11936, 11985, 5546, 5550, 5598, 12070, 12066, 12113, 1189, 1185, 1235, 11000, 11004, 10881, 456, 460, 432, 5622, 5618, 5510, 5511, 7679, 7675, 7567, 7567, 6564, 6560, 6612, 6615, 1543, 1539, 1655, 1653, 11084, 11080, 11068, 11065, 1281, 1285, 1393, 1397, 6943, 8843};

    // 取 encodedChars[i, i2) 逐个与 i3 异或得到字符串
    private static String decode(int i, int i2, int i3) {
        // A range with i2 below i gives a negative size and throws, and a range past the array end
        // throws when it is read.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            // The char cast narrows the XOR result to 16 bits.
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * 参与 getSignedInfo 计算的参数名
     */
    public static final String[] wantedKeys = {decode(0, 3, 407), decode(3, 6, 10339), decode(6, 9, 12261), decode(9, 12, 3234), decode(12, 15, 2253), decode(15, 19, 3988), decode(19, 23, 272), decode(23, 27, 1930), decode(27, 31, 354), decode(31, 35, 11675), decode(35, 39, 7068), decode(39, 43, 5693), decode(43, 47, 5195), decode(47, 51, 4651), decode(51, 55, 7070), decode(55, 59, 11693), decode(59, 63, 977), decode(63, 67, 6408), decode(67, 71, 6162), decode(71, 75, 6778), decode(75, 79, 645), decode(79, 83, 2712), decode(83, 87, 2640), decode(87, 90, 3052), decode(90, 93, 3710), decode(93, 96, 3659), decode(96, 99, 2011), decode(99, 102, 3630), decode(102, 106, 78), decode(106, 109, 826), decode(109, 112, 1954), decode(112, 115, 1780), decode(115, 118, 12005), decode(118, 121, 5611), decode(121, 124, 12135), decode(124, 127, 1252), decode(127, 130, 10937), decode(130, 133, 393), decode(133, 137, 5559), decode(137, 141, 7614), decode(141, 145, 6629), decode(145, 149, 1606), decode(149, 153, 11021), decode(153, 157, 1344)};

    /**
     * @param map 输入的Map
     * @return 按键排序后将键值对拼接成的字符串
     */
    public static String toQueryString(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        // The keys are copied into a list so they can be sorted without touching the caller's map;
        // a null map throws here.
        List<String> keys = new ArrayList<String>(map.keySet());
        // 按字母序排列
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            // 获取值
            String key = (String) keys.get(i);
            String value = map.get(key);
            // Null values render as empty text, so a null value and an empty value give the same
            // output.
            if (value == null) {
                value = "";
            }
            // The first pair gets no leading separator. For b→"2" and a→null the output is a, the
            // key-value separator, nothing, the pair separator, b, the key-value separator, then
            // 2.
            sb.append((i == 0 ? "" : decode(157, 158, 6969)) + key + decode(158, 159, 8886) + value);
        }
        return sb.toString();
    }

    /**
     * @param context 上下文
     * @param map 外部参数
     * @return 获取设备信息
     */
    public static synchronized Map<String, String> getInfo(Context context, Map<String, String> map) {
        // The caller's map is used only on the first fill; later calls ignore it until clearCache
        // resets infoCache.
        if (infoCache == null) {
            fillCache(context, map);
        }
        // Root information is collected afresh on each call and overwrites its own keys, while
        // every other entry keeps the value from the first fill.
        infoCache.putAll(SystemInfoCollector.collectRootInfo());
        // The live cached map is returned, not a copy, so a caller's changes to it persist into
        // later calls until clearCache.
        return infoCache;
    }

    /**
     * 清空缓存内容
     */
    public static synchronized void clearCache() {
        infoCache = null;
    }

    /**
     * @param context 上下文
     * @param map 外部参数
     * @return wantedKeys 中已有的参数拼接后经 DigestHelper 处理的结果
     */
    public static synchronized String getSignedInfo(Context context, Map<String, String> map) {
        getInfo(context, map);
        Map<String, String> treeMap = new TreeMap<String, String>();
        // Keys absent from the cache are skipped rather than added as empty, so the digest input
        // changes if a collector stops reporting a key. A key whose cached value is null still
        // enters and becomes empty text.
        for (String key : wantedKeys) {
            if (infoCache.containsKey(key)) {
                treeMap.put(key, infoCache.get(key));
            }
        }
        // The TreeMap already orders the keys, so the sort inside toQueryString leaves that order
        // unchanged.
        return DigestHelper.digestHex(toQueryString(treeMap));
    }

    /**
     * 从各个收集器获取信息加到缓存中
     */
    public static synchronized void fillCache(Context context, Map<String, String> map) {
        // A new map replaces the old one instead of clearing it, so a map that getInfo returned
        // earlier keeps its old contents.
        infoCache = new TreeMap<String, String>();
        // When two collectors report the same key, the later putAll wins. App info overrides
        // device info, which overrides system info, which overrides the caller's parameters.
        infoCache.putAll(ParamCollector.collectParams(context, map));
        infoCache.putAll(SystemInfoCollector.collectSystemInfo(context));
        infoCache.putAll(DeviceInfoCollector.collectDeviceInfo(context));
        infoCache.putAll(AppInfoCollector.collectAppInfo(context, map));
    }
}
