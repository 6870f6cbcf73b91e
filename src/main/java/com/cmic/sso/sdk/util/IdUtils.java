/*
 * Groups small identity helpers: an expiry check on a stored timestamp, three appenders that grow
 * separator-joined strings in a ConfigStore, two random-UUID generators and an uppercase hex
 * encoder. Every key, separator and pattern is decoded at run time from ENCODED_STRINGS. The three
 * appenders share one shape and differ only in the table slices they decode.
 */
package com.cmic.sso.sdk.util;

import android.text.TextUtils;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.config.SdkConfig;

import java.util.UUID;

/**
 * compute a uuid for easy identification
 *
 */
public class IdUtils {

    /**
     * @param configStore — the configstore
     * @return false — if the stored time plus the configured hours has passed
     */
    public static boolean isCacheValid(final SdkConfig configStore) {
        // The timestamp defaults to 0 when absent, so unless getMode is enormous the sum stays
        // below the current time and the cache counts as invalid. With a mode of 24, a stored time
        // stays valid for 86,400,000 ms.
        final long lastUpdateTime = SpHelper.getLong(decode(54, 66, 6555), 0L);
        return lastUpdateTime + configStore.getMode() * 60 * 60
                * 1000 >= System.currentTimeMillis();
    }

    /**
     * @param configStore the configstore
     * @param node        the node
     */
    public static void appendDeviceInfo(final ConfigStore configStore,
                                        final String node) {
        // The emptiness check, the read and the writes each decode their own key slice. An absent
        // or empty value stores node alone; otherwise the old value, a one-character separator and
        // node are joined, so "a" followed by "b" becomes a, separator, b.
        if (TextUtils.isEmpty(configStore.getValue(decode(67, 80, 3928), ""))) {
            configStore.putValue(decode(80, 93, 1706), node);
        } else {
            final String uuidOld = configStore.getValue(decode(93, 106, 4105));
            configStore.putValue(decode(107, 120, 9179), uuidOld + decode(106, 107, 3799) + node);
        }
    }

    /**
     * @param configStore the configstore
     * @param node        the node
     */
    public static void appendAuthInfo(final ConfigStore configStore,
                                      final String node) {
        if (TextUtils.isEmpty(configStore.getValue(decode(120, 136, 8544), ""))) {
            configStore.putValue(decode(136, 152, 1546), node);
        } else {
            final String uuidOld = configStore.getValue(decode(152, 168, 8957));
            configStore.putValue(decode(169, 185, 4754), uuidOld + decode(168, 169, 8565) + node);
        }
    }

    /**
     * @param configStore the configstore
     * @param node        the node
     */
    public static void appendSessionInfo(final ConfigStore configStore,
                                         final String node) {
        // Same shape as the two appenders above. Duplicates are not filtered, so appending the
        // same node twice stores it twice.
        if (TextUtils.isEmpty(configStore.getValue(decode(1, 14, 9539), ""))) {
            configStore.putValue(decode(14, 27, 879), node);
        } else {
            final String uuidOld = configStore.getValue(decode(27, 40, 6160));
            configStore.putValue(decode(41, 54, 844), uuidOld + decode(40, 41, 9937) + node);
        }
    }

    /**
     * @return the uniqueString
     */
    public static String generateUuid() {
        // replaceAll treats the decoded one-character argument as a regular expression, unlike
        // generateCompactUuid, which removes its character literally with replace.
        return UUID.randomUUID().toString()
                .replaceAll(decode(0, 1, 1540), "");
    }

    /**
     * @param bytes — the array
     * @return the result
     */
    static String bytesToHex(final byte[] bytes) {
        if (bytes == null)
            return "";

        // Two output characters per byte; an empty array yields "".
        char[] buf = new char[bytes.length * 2];
        int c = 0;
        for (final byte b : bytes) {
            // b is sign-extended to int, so the mask keeps only the high nibble. Byte 0xFF (-1)
            // gives index 15 twice, producing "FF", and 0x3A gives "3A".
            buf[c++] = HEX_DIGITS[(b >>> 4) & 0xf];
            buf[c++] = HEX_DIGITS[b & 0xf];
        }

        return new String(buf);
    }

    /**
     * @return a random uuid string
     */
    public static String generateCompactUuid() {
        // Removes every occurrence of a decoded one-character string, matched literally rather
        // than as a pattern.
        return randomUuid().replace(decode(66, 67, 1596), "");
    }

    /**
     * @return the randsom uuid
     */
    private static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] ENCODED_STRINGS = new short[]{1577, 9514, 9517, 9527, 9510, 9521, 9509, 9506, 9504, 9510, 9495, 9530, 9523, 9510, 774, 769, 795, 778, 797, 777, 782, 780, 778, 827, 790, 799, 778, 6265, 6270, 6244, 6261, 6242, 6262, 6257, 6259, 6261, 6212, 6249, 6240, 6261, 9962, 805, 802, 824, 809, 830, 810, 813, 815, 809, 792, 821, 828, 809, 6647, 6644, 6652, 6616, 6647, 6644, 6632, 6654, 6607, 6642, 6646, 6654, 1553, 3889, 3894, 3884, 3901, 3882, 3902, 3897, 3899, 3901, 3867, 3895, 3900, 3901, 1731, 1732, 1758, 1743, 1752, 1740, 1739, 1737, 1743, 1769, 1733, 1742, 1743, 4192, 4199, 4221, 4204, 4219, 4207, 4200, 4202, 4204, 4170, 4198, 4205, 4204, 3820, 9138, 9141, 9135, 9150, 9129, 9149, 9146, 9144, 9150, 9112, 9140, 9151, 9150, 8457, 8462, 8468, 8453, 8466, 8454, 8449, 8451, 8453, 8485, 8460, 8449, 8467, 8464, 8453, 8452, 1635, 1636, 1662, 1647, 1656, 1644, 1643, 1641, 1647, 1615, 1638, 1643, 1657, 1658, 1647, 1646, 8852, 8851, 8841, 8856, 8847, 8859, 8860, 8862, 8856, 8888, 8849, 8860, 8846, 8845, 8856, 8857, 8526, 4859, 4860, 4838, 4855, 4832, 4852, 4851, 4849, 4855, 4823, 4862, 4851, 4833, 4834, 4855, 4854};
}
