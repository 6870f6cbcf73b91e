/*
 * Works out one identifier for the device and caches it for the life of the process. getDeviceId
 * asks isSerialMissing whether a reflectively fetched string is empty. If it is, the id comes from
 * getImei, which tries a reflective call and then TelephonyManager; otherwise buildSerialDeviceId
 * joins Build.SERIAL with a second id. Every literal string comes from encodedChars through
 * decodeString.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectClass;

public class DeviceIdUtil {

    /**
     * Empty means not yet computed. A null result also counts as empty, so getDeviceId repeats the
     * lookup on every call until some source returns a non-empty id.
     */
    private static String cachedDeviceId = "";
    private static short[] encodedChars = new short[] { 3883, 3894, 3959, 3885, 3896, 3883,
            3902, 3900, 3885, 3959, 3881, 3883, 3894, 3901, 3884, 3898, 3885, 5912, 5945, 5930,
            5941, 5951, 5945, 5897, 5928, 5941, 5936, 5935, 7425, 7447, 7440, 7440, 7431, 7436,
            7446, 7490, 7442, 7440, 7437, 7430, 7447, 7425, 7446, 7490, 7435, 7441, 7490, 8480,
            8502, 8497, 8497, 8486, 8493, 8503, 8547, 8499, 8497, 8492, 8487, 8502, 8480, 8503,
            8547, 8490, 8496, 8547, 8499, 8491, 8492, 8493, 8486, 1837, 1826, 1832, 1854, 1827,
            1829, 1832, 1890, 1848, 1833, 1824, 1833, 1852, 1828, 1827, 1826, 1845, 1890, 1793,
            1846, 1816, 1833, 1824, 1833, 1852, 1828, 1827, 1826, 1845, 1793, 1837, 1826, 1837,
            1835, 1833, 1854, 689, 691, 674, 658, 691, 672, 703, 693, 691, 671, 690, 9386, 9394,
            9397, 9396, 9407, 6751, 6750, 6733, 6738, 6744, 6750, 6683, 6728, 6750, 6729, 6738,
            6746, 6743, 6683, 2513, 2544, 2531, 2556, 2550, 2544, 2496, 2529, 2556, 2553, 2534,
            5990, 5994, 5992, 5931, 5994, 5999, 5999, 6009, 5998, 6008, 6008, 5931, 9038 };

    private static String decodeString(int n, int n2, int n3) {
        char[] array = new char[n2 - n];
        for (int i = 0; i < n2 - n; i++)
            array[i] = (char) (encodedChars[n + i] ^ n3);
        return new String(array);
    }

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)){
            return cachedDeviceId;
        }

        cachedDeviceId = DeviceIdUtil.isSerialMissing() ? DeviceIdUtil.getImei(context) : DeviceIdUtil.buildSerialDeviceId(context);
        return cachedDeviceId;
    }

    /**
     * Returns true when the reflective lookup gives null or an empty string and false otherwise,
     * logging the value that was found.
     */
    public static boolean isSerialMissing() {
        String serial = ReflectionInvoker.invokeStringMethod(decodeString(0, 17, 3929));
        if (!TextUtils.isEmpty(serial)){
            DebugLogger.i(decodeString(17, 28, 5980), decodeString(28, 47, 7522) + serial);
            return false;
        }

        DebugLogger.i(decodeString(17, 28, 5980), decodeString(47, 71, 8515));
        return true;
    }

    public static String getImei(Context context)
    {
        String result = null;
        try {
            // The reflective call is tried first; the TelephonyManager path is used only when it
            // fails or yields an empty string.
            InvokeResult invokeResult = ReflectClass.forName(decodeString(71, 107, 1868)).
                    method(decodeString(107, 118, 726), new Class[0]).invoke();
            if (invokeResult.success && !TextUtils.isEmpty((CharSequence) invokeResult.value)) {
                result = (String) invokeResult.value;
            } else {
                // getSystemService may return null, which leaves result null; an exception such as
                // one for a missing permission is caught below and also yields null.
                TelephonyManager tManager = (TelephonyManager)context.getSystemService(decodeString
                        (118, 123, 9434));
                if (tManager != null) {
                     result = tManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFallbackId(Context context)
    {
        String result = null;
        return result;
    }

    /**
     * Returns the serial followed by the second id, upper-cased with one character removed. It
     * returns null when either part is empty, so a partial id is never returned.
     */
    private static String buildSerialDeviceId(Context context) {
        StringBuilder uuid = new StringBuilder();
        String sn = Build.SERIAL;
        String snLog = decodeString(123, 137, 6715) + sn;
        String tag = decodeString(137, 148, 2453);
        DebugLogger.i(tag, snLog);
        if (!TextUtils.isEmpty(sn)) {
            uuid.append(sn);
            String androidId = getFallbackId(context);
            DebugLogger.e(tag, decodeString(148, 160, 5899) + androidId);
            if (!TextUtils.isEmpty(androidId)) {
                uuid.append(androidId.replace(decodeString(160, 161, 9076), "").toUpperCase());
                return uuid.toString();
            }
        }

        return null;
    }
}
