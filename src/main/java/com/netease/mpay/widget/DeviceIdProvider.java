package com.netease.mpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.Logger;
import com.netease.mpay.RuntimeState;

public class DeviceIdProvider {
    /**
     * Set by the first getDeviceId call that finishes and never reset, so later identifier changes
     * are not seen. It is unsynchronized, so concurrent first calls may each compute it.
     */
    private static String cachedDeviceId = null;
    /**
     * Each decodeString call names a half-open slice of this table and a key, so slice bounds must
     * stay within its length.
     */
    private static short[] encodedChars = {1797, 1803, 1803, 1800, 1880, 1801, 1802, 1880, 1802, 1796, 1806, 1881, 1801, 1800, 1797, 1887, 2965, 2970, 2960, 2950, 2971, 2973, 2960, 2955, 2973, 2960, 2955, 3040, 2955, 2968, 2971, 2963, 2973, 2970, 3054, 3015, 3024, 3020, 3017, 3009, 3034, 3030, 3008, 3031, 3020, 3012, 3017, 3034, 2993, 3034, 3017, 3018, 3010, 3020, 3019, 3007, 2381, 2390, 2383, 2383, 2396, 2378, 2375, 2396, 2359, 2396, 2383, 2380, 2372, 2378, 2381, 2361, 2339, 2347, 2413, 2422, 2415, 2415, 2346, 6909, 6885, 6887, 6910, 6830, 6890, 6891, 6904, 6887, 6893, 6891, 6830, 6893, 6886, 6891, 6893, 6885, 217, 143, 198, 217, 143, 198, 217, 143, 2531, 2552, 2557, 2552, 2553, 2529, 2552, 4207, 4210, 4147, 4223, 4200, 4212, 4209, 4217, 4147, 4212, 4217, 8630, 8621, 8616, 8621, 8620, 8628, 8621, 5946, 5920, 5924, 5948, 5925, 5928, 5949, 5926, 5947, 5993, 6003, 5993, 8654, 8620, 8617, 8623, 8657, 8650, 1081};

    /**
     * Returns the serial only when it is non-null, at least ten characters long and not made up
     * solely of one decoded text; otherwise it returns null.
     */
    private static String getValidSerial(Context context) {
        String serialNumber = DeviceIdentifiers.getSerialNumber(context);
        if (serialNumber == null) {
            return null;
        } else if (serialNumber.length() < 10) {
            return null;
        } else {
            // If removing every occurrence of the decoded text leaves an empty string, the serial
            // holds nothing else and is rejected.
            if (serialNumber.replace(decodeString(147, 148, 1033), "").equals("")) {
                return null;
            }
            return serialNumber;
        }
    }

    // The id worked out by the first getDeviceId call; null before that.
    public static String getCachedDeviceId() {
        return cachedDeviceId;
    }

    public static String getDeviceId(Context context) {
        String cached = cachedDeviceId;
        if (cached != null) {
            return cached;
        }
        String androidId = DeviceIdentifiers.getAndroidId(context);
        // The Android ID is rejected when it is null, empty, equal to one decoded value or shorter
        // than 15 characters.
        if (androidId == null || androidId.equals("") || androidId.equals(decodeString(0, 16, 1852)) || androidId.length() < 15) {
            String validSerial = getValidSerial(context);
            if (validSerial != null) {
                // Android ID and serial use distinct prefixes, so equal text from the two sources
                // never feeds the same digest input.
                androidId = decodeString(35, 56, 2949) + validSerial;
            } else {
                androidId = null;
            }
        } else {
            androidId = decodeString(16, 35, 3028) + androidId;
        }
        if (androidId == null) {
            // Reached only when both sources fail, so every such device ends up with the same
            // identifier.
            androidId = decodeString(56, 79, 2307);
        }
        String deviceId = CommonUtils.bytesToHex(CommonUtils.digestBytes(androidId.getBytes()));
        cachedDeviceId = deviceId;
        return deviceId;
    }

    // Base64-encodes the input, then shifts even positions down by one and odd positions up by one.
    private static String obfuscate(String text) {
        char[] charArray = Base64Utils.encodeToString(text.getBytes(), Base64.DEFAULT).toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // For example, at index 0 'Q' becomes 'P' and at index 1 'Q' becomes 'R'.
            int shift = 1;
            if (i % 2 == 0) {
                shift = -1;
            }
            charArray[i] = (char) (shift + charArray[i]);
        }
        return new String(charArray);
    }

    private static boolean isSuspicious() {
        // Looks up the class and method names from the table, logs the returned string and reports
        // true only on an exact match. TextUtils.equals counts two nulls as equal.
        String invokeStaticStringMethod = CommonUtils.invokeStaticStringMethod(decodeString(111, 122, 4125), decodeString(122, 129, 8643));
        Logger.log(decodeString(129, 141, 5961) + invokeStaticStringMethod);
        return TextUtils.equals(decodeString(141, 147, 8600), invokeStaticStringMethod);
    }

    public static boolean checkEnvironment() {
        // The check is skipped and true returned only when both sandboxMode and logEnabled are
        // set.
        if (!RuntimeState.sandboxMode || !RuntimeState.logEnabled) {
            return isSuspicious();
        }
        Logger.log(decodeString(79, 96, 6798));
        return true;
    }

    private static String valueOrDefault(String str) {
        // Null or empty inputs become one decoded placeholder, so the template never receives
        // null.
        return (str == null || str.equals("")) ? decodeString(104, 111, 2454) : str;
    }

    public static String getDeviceInfo(Context context) {
        String validSerial = getValidSerial(context);
        // Template arguments are, in order, the Android ID, the device ID and the serial.
        return obfuscate(String.format(decodeString(96, 104, 252), new Object[]{valueOrDefault(DeviceIdentifiers.getAndroidId(context)), valueOrDefault(DeviceIdentifiers.getDeviceId(context)), valueOrDefault(validSerial)}));
    }

    // XOR-decodes the characters in [i, i2) of the table with key i3.
    private static String decodeString(int i, int i2, int i3) {
        // Needs 0 <= i <= i2 <= table length. i == i2 gives an empty string, and i2 < i throws
        // NegativeArraySizeException.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
