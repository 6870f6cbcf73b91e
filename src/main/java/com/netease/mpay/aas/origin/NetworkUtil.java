/*
 * Reports whether the device has a usable active network through the system connectivity service,
 * and converts density-independent pixels to pixels in a nested helper.
 */
package com.netease.mpay.aas.origin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.mpay.Logger;

public class NetworkUtil {
    private static short[] xorTable = { 3388, 3376, 3377, 3377, 3386, 3388, 3371, 3382, 3369, 3382, 3371, 3366 };

    // Decodes an XOR-obfuscated string from the table
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorTable[start + index] ^ key);
        }
        return new String(chars);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // The service name given to getSystemService is decoded from the table, and the result
            // is cast to ConnectivityManager.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(decodeString(0, 12, 3423))).getActiveNetworkInfo();
            // No active network, or one reported as unavailable, counts as offline.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return false;
            }
            return true;
        } catch (SecurityException e) {
            Logger.logException(e);
            return true;
        } catch (NullPointerException e) {
            Logger.logException(e);
            return true;
        }
    }

    public static class DensityUtil {
        public static int dpToPx(Context context, float f) {
            // Adding 0.5 before the int cast rounds positive results to the nearest pixel: density
            // 2.75 and 10dp gives 27.5 + 0.5 = 28.0, which becomes 28.
            return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5f);
        }
    }
}
