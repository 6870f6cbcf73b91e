/*
 * Network facts of the device that the host switching and page cache need: the kind of the
 * active network, a listener told when it changes or is lost, and the domain of a URL. The
 * listener is registered with ConnectivityManager's network callback.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;

public class DeviceConfig {

    // The kind of the active network; NONE when there is none.
    public enum NetworkType {
        NONE, WIFI, MOBILE, OTHER
    }

    // Told when the active network changes kind or is lost.
    public interface NetworkListener {
        void onNetworkLost();

        void onNetworkChanged(NetworkType type);
    }

    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return typeOf(caps);
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }

    private static NetworkType typeOf(NetworkCapabilities caps) {
        if (caps == null) {
            return NetworkType.NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkType.MOBILE;
        }
        return NetworkType.OTHER;
    }

    /**
     * Registers the listener for changes of the default network. Failures (no permission, no
     * service) are logged and leave the listener unregistered.
     */
    public static void registerNetworkListener(Context context, final NetworkListener listener) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                    listener.onNetworkChanged(typeOf(caps));
                }

                @Override
                public void onLost(Network network) {
                    listener.onNetworkLost();
                }
            });
        } catch (Exception e) {
            com.netease.mpay.Logger.logException(e);
        }
    }

    // The host of a URL, or null when it has none.
    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }
}
