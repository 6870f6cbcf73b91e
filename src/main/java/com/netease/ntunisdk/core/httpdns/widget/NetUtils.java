/*
 * Network helpers of HttpDNS: the kind of the current connection, a shared receiver that tells
 * registered listeners when the connection comes or goes, the host of a URL, lower-casing, and
 * Base64 of a string.
 */
package com.netease.ntunisdk.core.httpdns.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NetUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_ETHERNET,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onConnected(NetworkType networkType);

        void onDisconnected();
    }

    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkType.NETWORK_NO;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.NETWORK_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkType.NETWORK_MOBILE;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkType.NETWORK_ETHERNET;
                default:
                    return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /** Adds a listener on the main thread; the first one registers the shared receiver. */
    public static void registerNetworkStatusChangedListener(Context context, OnNetworkStatusChangedListener listener) {
        NetworkChangedReceiver.getInstance().registerListener(context, listener);
    }

    /** The host of url, "" when it has none. */
    public static String getHost(String url) {
        try {
            String host = Uri.parse(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.US);
    }

    public static String base64Encode(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    /** The one receiver of connectivity changes, shared by all listeners. */
    public static final class NetworkChangedReceiver extends BroadcastReceiver {
        private static final NetworkChangedReceiver instance = new NetworkChangedReceiver();
        final List<OnNetworkStatusChangedListener> listeners = new ArrayList<OnNetworkStatusChangedListener>();
        /** The connection kind last seen. */
        NetworkType networkType;

        static NetworkChangedReceiver getInstance() {
            return instance;
        }

        void registerListener(Context context, OnNetworkStatusChangedListener listener) {
            new Handler(Looper.getMainLooper()).post(new AddListenerTask(this, listener, context));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkType now = getNetworkType(context);
            if (now == networkType) {
                return;
            }
            networkType = now;
            for (OnNetworkStatusChangedListener l : new ArrayList<OnNetworkStatusChangedListener>(listeners)) {
                if (now == NetworkType.NETWORK_NO) {
                    l.onDisconnected();
                } else {
                    l.onConnected(now);
                }
            }
        }
    }

    /*
     * Runnable that appends one listener to a NetworkChangedReceiver's shared listener list and, when
     * the list goes from empty to a single entry, records the current network type and registers a
     * broadcast receiver through the captured Context. Later listeners are only appended, so
     * registration happens once per transition from empty.
     */
    static final class AddListenerTask implements Runnable {
        private static short[] encoded = {-25887, -25874, -25884, -25870, -25873, -25879, -25884, -25938, -25874, -25883, -25868, -25938, -25885, -25873, -25874, -25874, -25938, -25917, -25905, -25906, -25906, -25915, -25917, -25900, -25911, -25898, -25911, -25900, -25895, -25889, -25917, -25912, -25919, -25906, -25913, -25915};

        // Strings are kept XOR-masked in the table above.
        private static String decode(int index, int len, int key) {
            char[] result = new char[len - index];
            for (int i = 0; i < len - index; ++i) {
                result[i] = (char) (key ^ encoded[i + index]);
            }
            return new String(result);
        }

        final NetUtils.NetworkChangedReceiver this$0;
        final NetUtils.OnNetworkStatusChangedListener val$listener;
        final Context val$mContext;

        AddListenerTask(NetUtils.NetworkChangedReceiver receiver,
                NetUtils.OnNetworkStatusChangedListener listener, Context context) {
            this.this$0 = receiver;
            this.val$listener = listener;
            this.val$mContext = context;
        }

        @Override
        public final void run() {
            // Size is read before the add so the check below can tell that this listener is the first
            // one.
            int size = this.this$0.listeners.size();
            this.this$0.listeners.add(this.val$listener);
            // register the broadcast receiver only when the first listener is added
            if (size == 0 && this.this$0.listeners.size() == 1) {
                // Stores the network type seen at registration, giving a starting value before any
                // broadcast arrives.
                this.this$0.networkType = NetUtils.getNetworkType(this.val$mContext);
                // The filter matches a single action, named by a 36-character decoded string.
                IntentFilter filter = new IntentFilter(decode(0, 36, -25984));
                this.val$mContext.registerReceiver(NetUtils.NetworkChangedReceiver.getInstance(), filter);
            }
        }
    }
}
