/*
 * Maps account type strings to launcher actions and reports whether a type can be used on the
 * current device. Both methods compare the input against strings that decodeString rebuilds on
 * every call from one shared table. Each call takes a slice given by start and end indices and
 * XORs it with its own key, and the slices sit back to back from 0 to 173. An unknown type makes
 * toAccountType return null and isSupportedAccount return false.
 */
package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

public class AccountTypeMapper {
    /**
     * type must not be null, because hashCode is called on it directly. alternative only affects
     * the results for match values 1 and 2.
     */
    public static ActivityLauncher.IntentAction toAccountType(String type, boolean alternative) {
        // Match the type against the encoded names by hash first, then by equality
        int match;
        // Each hash case names one candidate string, and equals confirms it because different
        // strings can share a hash. A matching hash with different text gives -1, the same as an
        // unknown hash.
        switch (type.hashCode()) {
            case -2120488270:
                match = type.equals(decodeString(72, 82, 7500)) ? 2 : -1;
                break;
            case -1922900057:
                match = type.equals(decodeString(61, 72, 2094)) ? 8 : -1;
                break;
            case -1858665652:
                match = type.equals(decodeString(53, 61, 1767)) ? 3 : -1;
                break;
            case -1414960566:
                match = type.equals(decodeString(47, 53, 2287)) ? 5 : -1;
                break;
            case -1206496494:
                match = type.equals(decodeString(41, 47, 5405)) ? 6 : -1;
                break;
            case -877322389:
                match = type.equals(decodeString(35, 41, 8685)) ? 10 : -1;
                break;
            case 3119651:
                match = type.equals(decodeString(31, 35, 1520)) ? 0 : -1;
                break;
            case 96321781:
                match = type.equals(decodeString(26, 31, 1327)) ? 1 : -1;
                break;
            case 324275427:
                match = type.equals(decodeString(17, 26, 8185)) ? 4 : -1;
                break;
            case 1727532523:
                match = type.equals(decodeString(9, 17, 6531)) ? 9 : -1;
                break;
            case 1825929990:
                match = type.equals(decodeString(0, 9, 29)) ? 7 : -1;
                break;
            default:
                match = -1;
                break;
        }
        // Match values 8 and 9 come from two different type strings that both map to SHARED_LOGIN.
        // Any other value, -1 included, leaves the switch and returns null.
        switch (match) {
            case 0:
                return ActivityLauncher.IntentAction.DIRECT_LOGIN;
            case 1:
                // Only the two matches 1 and 2 have separate alternative actions; every other type
                // ignores the flag.
                return alternative ? ActivityLauncher.IntentAction.ACCOUNT_LOGIN_ALTERNATIVE : ActivityLauncher.IntentAction.ACCOUNT_LOGIN;
            case 2:
                return alternative ? ActivityLauncher.IntentAction.PRIMARY_LOGIN_ALTERNATIVE : ActivityLauncher.IntentAction.PRIMARY_LOGIN;
            case 3:
                return ActivityLauncher.IntentAction.EXTERNAL_LOGIN;
            case 4:
                return ActivityLauncher.IntentAction.PARTNER_LOGIN;
            case 5:
                return ActivityLauncher.IntentAction.CONNECT_LOGIN;
            case 6:
                return ActivityLauncher.IntentAction.LINKED_LOGIN;
            case 7:
                return ActivityLauncher.IntentAction.FEDERATED_LOGIN;
            case 8:
            case 9:
                return ActivityLauncher.IntentAction.SHARED_LOGIN;
            case 10:
                return ActivityLauncher.IntentAction.DELEGATED_LOGIN;
            default:
                break;
        }
        return null;
    }

    public static boolean isSupportedAccount(Context context, String type) {
        // The conditions are checked in order. The first two strings are supported only when
        // isJellyBeanFeatureAvailable is true, the third only with isKitKatFeatureAvailable, and
        // the fourth only with hasNativeFeature. The eight strings after those are always
        // supported, and anything else is not. A null type matches none of them, because
        // TextUtils.equals is false when exactly one side is null.
        return (TextUtils.equals(type, decodeString(82, 88, 300))
                        || TextUtils.equals(type, decodeString(88, 94, 8604)))
                ? CompatUtils.isJellyBeanFeatureAvailable()
                : (TextUtils.equals(type, decodeString(94, 102, 5376)))
                        ? CompatUtils.isKitKatFeatureAvailable()
                        : (TextUtils.equals(type, decodeString(102, 111, 2591)))
                                ? CompatUtils.hasNativeFeature()
                                : (TextUtils.equals(
                                                        decodeString(
                                                                111, 115, 7684),
                                                        type)
                                                || TextUtils.equals(decodeString(115, 120, 5342), type)
                                                || TextUtils.equals(decodeString(120, 130, 3988), type)
                                                || TextUtils.equals(decodeString(130, 138, 8409), type)
                                                || TextUtils.equals(decodeString(138, 147, 5096), type)
                                                || TextUtils.equals(decodeString(147, 158, 4549), type)
                                                || TextUtils.equals(decodeString(158, 167, 2981), type)
                                                || TextUtils.equals(decodeString(167, 173, 9823), type))
                                        ? true
                                        : false;
    }

    // Decodes a string from the XOR-encoded table.
    private static String decodeString(int start, int end, int key) {
        // Example: decodeString(0, 9, 29) makes a nine-character array and fills it with
        // encodedChars[0] through [8], each XORed with 29.
        char[] ac = new char[end - start];
        for (int i = 0; i < end - start; i++) ac[i] = (char) (encodedChars[start + i] ^ key);
        return new String(ac);
    }

    /**
     * Each slice uses its own key, so equal characters in two strings are stored as different
     * numbers. Changing a string's length shifts every later slice, and every start and end pair
     * that follows must move with it.
     */
    private static short[] encodedChars =
            new short[] {
                106, 120, 116, 101, 116, 115, 109, 124, 100, 6626, 6639, 6634, 6643, 6626, 6650, 6642,
                6641, 8064, 8076, 8087, 8074, 8081, 8088, 8087, 8095, 8076, 1354, 1356, 1358, 1373,
                1355, 1429, 1408, 1425, 1417, 8601, 8584, 8579, 8605, 8588, 8596, 5493, 5480, 5500,
                5503, 5496, 5492, 2190, 2179, 2182, 2207, 2190, 2198, 1669, 1670, 1673, 1676,
                1668, 1670, 1685, 1667, 2137, 2123, 2119, 2134, 2119, 2112, 2142, 2127,
                2135, 2143, 2140, 7457, 7459, 7470, 7461, 7456, 7465, 7471, 7469, 7486,
                7464, 333, 320, 325, 348, 333, 341, 8692, 8681, 8701, 8702, 8697, 8693,
                5474, 5473, 5486, 5483, 5475, 5473, 5490, 5476, 2662, 2666, 2673, 2668,
                2679, 2686, 2673, 2681, 2666, 7777, 7796, 7781, 7805, 5307, 5309, 5311, 5292,
                5306, 4089, 4091, 4086, 4093, 4088, 4081, 4087, 4085, 4070, 4080, 8376, 8373, 8368, 8361,
                8376, 8352, 8360, 8363, 5023, 5005, 4993, 5008, 4993, 4998, 5016, 5001, 5009, 4530,
                4512, 4524, 4541, 4524, 4523, 4533, 4516, 4540, 4532, 4535, 3025, 3020, 3022, 3025,
                3018, 3022, 3029, 3012, 3036, 9771, 9786, 9777, 9775, 9790, 9766
            };
}
