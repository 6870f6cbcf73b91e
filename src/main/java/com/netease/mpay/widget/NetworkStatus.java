/*
 * Answers questions about the device's active network through ConnectivityManager. Every public
 * check calls getActiveNetworkInfo, which returns null when there is no usable network. Each
 * check then relies on the resulting NullPointerException to reach its own fallback in the catch
 * block.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.mpay.Logger;

public class NetworkStatus {
    private static short[] ENCODED = {4684, 4686, 4675, 4680, 4685, 4676, 26, 20, 14, 24, 9, 9527, 9531, 9530, 9530,
            9521, 9527, 9504, 9533, 9506, 9533, 9504, 9517};

    // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    // Checks the active network's type name and extra info against fixed values.
    public static boolean isKnownApnNetwork(Context context) {
        try {
            NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
            // Both comparisons are exact and case-sensitive. A null extra info also ends in the
            // catch and gives false.
            if (activeNetworkInfo.getTypeName().equals(decode(0, 6, 4641))
                    && activeNetworkInfo.getExtraInfo().equals(decode(6, 11, 121))) {
                return true;
            }
        } catch (NullPointerException ex) {
            Logger.log(ex);
        }
        return false;
    }

    public static boolean isWifi(Context context) {
        try {
            NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
            // Gives false when there is no usable active network.
            return (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        } catch (NullPointerException ex) {
            Logger.log(ex);
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
            return (activeNetworkInfo.isAvailable() && activeNetworkInfo
                    .isConnected());
        } catch (NullPointerException ex) {
            Logger.log(ex);
            // No usable network gives false; without a context the state cannot be read, and the
            // network counts as available.
            return context == null;
        }
    }

    /**
     * Returns the active network only when it exists and reports itself available. A
     * SecurityException or a null service also gives null.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(decode(11, 23, 9556));
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                return activeNetworkInfo;
            }
        } catch (SecurityException ex) {
            Logger.log(ex);
        } catch (NullPointerException ex) {
            Logger.log(ex);
        }

        return null;
    }
}
