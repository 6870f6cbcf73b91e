/*
 * Keeps one ConnectivityManager, and on API 21+ registers a callback for a default NetworkRequest.
 * When a network becomes available, the callback logs it and tells NetworkTimeoutRetryUtil to
 * recover, passing whether the active network is unmetered. The availability queries read the
 * cached manager and fall back to fixed answers before init.
 */
package com.dev.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

public class ConnectivityUtil {
    private static short[] encodedChars = {
            26848, 26860, 26861, 26861, 26854, 26848, 26871, 26858, 26869, 26858, 26871, 26874,
    };

    private static String decode(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < len - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

    private static final String TAG = ConnectivityUtil.class.getSimpleName();
    private static ConnectivityManager manager = null;

    public static void init(Context context) {
        // The null check makes init idempotent, so the callback is registered only on the first
        // call.
        if (manager == null) {
            manager = (ConnectivityManager) context.getSystemService(decode(0, 12, 26755));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manager.registerNetworkCallback(
                        new NetworkRequest.Builder().build(),
                        new ConnectivityManager.NetworkCallback() {
                            private static short[] encodedChars = {
                                    -14119, -14120, -14089, -14144, -14121, -14113, -14118, -14121, -14124, -14118,
                                    -14125, -14196, -14186, -6191, -6179,
                            };

                            private static String decode(int from, int len, int key) {
                                char[] chars = new char[len - from];
                                for (int i = 0; i < len - from; i++) {
                                    chars[i] = (char) (encodedChars[from + i] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                LogUtil.i(TAG,
                                        decode(0, 13, -14154) + network + decode(13, 15, -6147) + manager.isActiveNetworkMetered());
                                // true is passed when the active network is unmetered.
                                NetworkTimeoutRetryUtil.getInstance().recover(!manager.isActiveNetworkMetered());
                            }
                        });
            }
        }
    }

    public static boolean isNetworkAvailable() {
        if (manager != null) {
            final NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
        // Before init, the network is assumed to be available so that callers do not block.
        return true;
    }

    public static boolean isWifiAvailable() {
        if (!isNetworkAvailable()) {
            return false;
        }
        if (manager == null) {
            return false;
        }
        // Wi-Fi is approximated as any unmetered active network.
        return !manager.isActiveNetworkMetered();
    }
}
