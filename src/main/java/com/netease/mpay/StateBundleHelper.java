/*
 * Saves the static runtime state (debug and test flags, base URL, status, service URLs and the
 * manager type) to a Bundle and restores it afterwards, together with a marker flag that shows a
 * bundle holds saved state. saveState writes and restoreState reads back; hasSavedFlag checks only
 * the marker. Save and restore decode their keys from different slices, so each pair must yield
 * the same key string for a value to round-trip.
 */
package com.netease.mpay;

import android.app.Activity;
import android.os.Bundle;

public class StateBundleHelper {
    private static short[] ENCODED = {6051, 6063, 6062, 6067, 6068, 6067, 6128, 7323, 7319, 7318, 7307, 7308, 7307, 7369,
            3176, 3172, 3173, 3192, 3199, 3192, 3129, 3165, 3153, 3152, 3149, 3146, 3149, 3085, 1425, 1437, 1436, 1409,
            1414, 1478, 9760, 9772, 9773, 9776, 9783, 9845, 237, 225, 224, 253, 250, 185, 4678, 4682, 4683, 4694, 4689,
            4637, 8695, 8699, 8698, 8679, 8672, 8621, 6727, 6731, 6730, 6743, 6736, 6743, 6677, 6676, 2322, 2334, 2335,
            2306, 2309, 2306, 2368, 3207, 3211, 3210, 3223, 3216, 3223, 3286, 9419, 9415, 9414, 9435, 9436, 9435, 9371,
            9618, 9630, 9631, 9602, 9605, 9669, 4804, 4808, 4809, 4820, 4819, 4753, 833, 845, 844, 849, 854, 789, 6489,
            6485, 6484, 6473, 6478, 6402, 3666, 3678, 3679, 3650, 3653, 3592, 8118, 8122, 8123, 8102, 8097, 8102, 8164,
            8165, 5478, 5482, 5483, 5494, 5489, 5494, 5429};

    // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public static void saveState(Bundle bundle) {
        // Marker that hasSavedFlag reads; it is always written as true.
        bundle.putBoolean(decode(0, 7, 6080), true);
        bundle.putBoolean(decode(7, 14, 7416), RuntimeState.debugMode);
        bundle.putBoolean(decode(14, 21, 3083), RuntimeState.testMode);
        bundle.putString(decode(21, 28, 3134), RuntimeState.baseUrl);
        bundle.putInt(decode(28, 34, 1522), RuntimeState.getStatus());
        bundle.putString(decode(34, 40, 9795), MpayUrls.serverUrl);
        bundle.putString(decode(40, 46, 142), MpayUrls.queueUrl);
        bundle.putString(decode(46, 52, 4645), MpayUrls.ipv6ServerUrl);
        bundle.putString(decode(52, 58, 8596), MpayUrls.ipv6QueueUrl);
        // -1 stands for no manager, and restoreState then leaves RuntimeState.manager untouched.
        bundle.putInt(decode(58, 66, 6692), RuntimeState.manager != null ? RuntimeState.manager.getType() : -1);
    }

    public static boolean restoreState(Activity activity, Bundle bundle) {
        // A null bundle returns false and leaves all static state unchanged.
        if (bundle == null) {
            return false;
        }
        RuntimeState.debugMode = bundle.getBoolean(decode(66, 73, 2417), false);
        RuntimeState.testMode = bundle.getBoolean(decode(73, 80, 3300), false);
        String baseUrl = bundle.getString(decode(80, 87, 9384));
        // A missing base URL keeps the current value instead of clearing it.
        RuntimeState.baseUrl = baseUrl != null ? baseUrl : RuntimeState.baseUrl;
        RuntimeState.initStatus(bundle.getInt(decode(87, 93, 9713), 0));
        // The service URLs are assigned without a fallback, so a key missing from the bundle sets
        // that URL to null.
        MpayUrls.serverUrl = bundle.getString(decode(93, 99, 4775));
        MpayUrls.queueUrl = bundle.getString(decode(99, 105, 802));
        MpayUrls.ipv6ServerUrl = bundle.getString(decode(105, 111, 6458));
        MpayUrls.ipv6QueueUrl = bundle.getString(decode(111, 117, 3633));
        int manager = bundle.getInt(decode(117, 125, 8149), -1);
        // A saved type is turned back into a config object and applied to the given activity at
        // once.
        if (-1 != manager) {
            RuntimeState.manager = LocaleConfig.fromType(manager);
            RuntimeState.manager.apply(activity);
        }
        return true;
    }

    public static boolean hasSavedFlag(Bundle bundle) {
        // False for a null bundle or one saved without the marker.
        return bundle != null && bundle.getBoolean(decode(125, 132, 5381), false);
    }
}
