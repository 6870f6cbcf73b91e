/*
 * Tests whether the device's ROM matches various vendors, using Build.MANUFACTURER and Build.BRAND
 * and, for some checks, the presence of a system property. Property checks go through
 * queryByProcess, which runs a decoded command with the key and reads the first output line, then
 * falls back to queryByReflection when that line is empty. Every literal comes from decodeString
 * over this class's own table. The indices are independent of the same-named method in sibling
 * classes, so equal numbers here decode different text.
 */
package com.netease.epay.brick.dfs.device2;

import android.os.Build;
import android.text.TextUtils;

import com.netease.epay.brick.dfs.DFSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 检测rom的一些属性
 */
public final class RomChecker {

    public static boolean isVendorDeviceA() {
        // True when the manufacturer or the brand equals one decoded name, or the brand equals a
        // second decoded name. The comparisons ignore case.
        return Build.MANUFACTURER.equalsIgnoreCase(decodeString(110, 116, 6329)) || Build.BRAND.equalsIgnoreCase(decodeString(110, 116, 6329)) || Build.BRAND.equalsIgnoreCase(decodeString(116, 121, 6500));
    }

    public static boolean hasShellProperty() {
        // True when the decoded property key returns a non-empty value through the process query
        // or its reflection fallback. Because the default passed is "", both failure and absence
        // count as false.
        return !TextUtils.isEmpty(RomChecker.queryByProcess(decodeString(121, 144, 5638), ""));
    }

    public static boolean isVendorDeviceB() {
        return (Build.MANUFACTURER.equalsIgnoreCase(decodeString(144, 151, 1957)) || (Build.BRAND.equalsIgnoreCase(decodeString(144, 151, 1957))));
    }

    public static boolean isVendorDeviceC() {
        // By De Morgan's law this equals: manufacturer matches, or brand matches either of two
        // names, or the decoded property is non-empty. The property query runs only when all three
        // name checks fail.
        return !(!Build.MANUFACTURER.equalsIgnoreCase(decodeString(151, 155, 1159)) && !Build.BRAND.equalsIgnoreCase(decodeString(151, 155, 1159)) && !Build.BRAND.equalsIgnoreCase(decodeString(155, 161, 4919)) && TextUtils.isEmpty(queryByProcess(decodeString(161, 185, 5309), "")));
    }

    public static boolean isVendorDeviceD() {
        // Unlike isVendorDeviceC, the property check is the last operand of a plain OR, so it also
        // runs only after both name checks fail.
        return Build.MANUFACTURER.equalsIgnoreCase(decodeString(185, 189, 9106)) || Build.BRAND.equalsIgnoreCase(decodeString(185, 189, 9106)) || !TextUtils.isEmpty(RomChecker.queryByProcess(decodeString(189, 207, 7939), ""));
    }

    public static boolean isVendorDeviceE() {
        return !(!Build.MANUFACTURER.equalsIgnoreCase(decodeString(207, 213, 1432)) && !Build.BRAND.equalsIgnoreCase(decodeString(207, 213, 1432)) && !Build.BRAND.equalsIgnoreCase(decodeString(213, 218, 1129)));
    }

    public static boolean hasReflectedProperty() {
        // Despite its name, this also goes through queryByProcess first, and reflection is used
        // only as the fallback.
        return !TextUtils.isEmpty(RomChecker.queryByProcess(decodeString(89, 110, 3777), ""));
    }

    public static boolean isVendorDeviceF() {
        return Build.MANUFACTURER.equalsIgnoreCase(decodeString(19, 29, 1182)) || Build.BRAND.equalsIgnoreCase(decodeString(19, 29, 1182));
    }

    /**
     * Loads a class by a decoded name and calls its two-String method with the key and the
     * default. Any failure, including a missing class or method, is logged and yields "" rather
     * than defaultValue.
     */
    public static String queryByReflection(String key, String defaultValue) {
        String result = defaultValue;
        try {
            Class spClz = Class.forName(decodeString(29, 56, 1654));
            Method method = spClz.getMethod(decodeString(56, 59, 8662), String.class, String.class);
            result = (String) method.invoke(spClz, key, defaultValue);
        } catch (Exception e) {
            DFSLog.log(decodeString(59, 89, 1843) + e);
            result = "";
        }
        return result;
    }

    /**
     * 执行命令并返回第一行输出，输出为空时改用反射获取
     */
    public static String queryByProcess(String key, String defaultValue) {
        // Kept outside the try so that the finally block can close the reader and destroy the
        // process even when start or readLine throws.
        Process p = null;
        BufferedReader reader = null;
        String result = null;

        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            // With an empty key the command runs with no argument. Otherwise the key is passed as
            // its single argument.
            if (TextUtils.isEmpty(key)) {
                processBuilder.command(decodeString(0, 19, 2617));
            } else {
                processBuilder.command(decodeString(0, 19, 2617), key);
            }
            // Merges stderr into stdout, so the first line read may be an error message rather
            // than a property value.
            p = processBuilder.redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            result = reader.readLine();
            // readLine returns null when the process prints nothing, and isEmpty treats that the
            // same as an empty line, so both cases use the reflection fallback.
            if (TextUtils.isEmpty(result)) {
                result = queryByReflection(key, defaultValue);
            }
        } catch (Exception e) {
            DFSLog.log(e);
            // Only exceptions thrown here return defaultValue. An empty result that falls through
            // to reflection can still come back as "" from that method.
            result = defaultValue;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                DFSLog.log(e);
            }
            if (p != null) {
                p.destroy();
            }
        }

        return result;
    }

    /**
     * The per-class table that decodeString slices. Entries are XORed with a mask given by each
     * call.
     */
    private static short[] encodedStrings = { 2582, 2634, 2624, 2634, 2637,
            2652, 2644, 2582, 2651, 2640, 2647, 2582, 2654, 2652, 2637, 2633,
            2635, 2646, 2633, 1244, 1234, 1247, 1245, 1237, 1229, 1238, 1247,
            1228, 1237, 1559, 1560, 1554, 1540, 1561, 1567, 1554, 1624, 1561,
            1541, 1624, 1573, 1551, 1541, 1538, 1555, 1563, 1574, 1540, 1561,
            1542, 1555, 1540, 1538, 1567, 1555, 1541, 8625, 8627, 8610, 1888,
            1866, 1856, 1863, 1878, 1886, 1811, 1859, 1857, 1884, 1859, 1878,
            1857, 1863, 1866, 1811, 1882, 1885, 1861, 1884, 1880, 1878, 1811,
            1878, 1857, 1857, 1884, 1857, 1801, 1811, 3763, 3758, 3823, 3747,
            3764, 3752, 3757, 3749, 3823, 3767, 3748, 3763, 3762, 3752, 3758,
            3759, 3823, 3748, 3756, 3764, 3752, 6385, 6380, 6392, 6382, 6396,
            6384, 6444, 6443, 6442, 6443, 6454, 5748, 5737, 5672, 5739, 5743,
            5747, 5743, 5672, 5747, 5743, 5672, 5744, 5731, 5748, 5749, 5743,
            5737, 5736, 5672, 5736, 5735, 5739, 5731, 2026, 2027, 2016, 2037,
            2025, 2032, 2038, 1224, 1239, 1239, 1224, 4965, 4978, 4982, 4987,
            4986, 4978, 5327, 5330, 5267, 5343, 5320, 5332, 5329, 5337, 5267,
            5323, 5336, 5327, 5326, 5332, 5330, 5331, 5267, 5330, 5325, 5325,
            5330, 5327, 5330, 5328, 9156, 9179, 9156, 9181, 8049, 8044, 7981,
            8053, 8042, 8053, 8044, 7981, 8044, 8048, 7981, 8053, 8038, 8049,
            8048, 8042, 8044, 8045, 1472, 1489, 1497, 1495, 1493, 1489, 1083,
            1068, 1069, 1060, 1056 };

    /**
     * Builds end minus start characters, each one table[start+i] XORed with mask. The start and
     * end indices must stay within the table bounds.
     */
    private static String decodeString(int start, int end, int mask) {
        char[] ca = new char[end - start];

        for (int i = 0; i < end - start; i++)
            ca[i] = (char) (encodedStrings[start + i] ^ mask);

        return new String(ca);
    }
}
