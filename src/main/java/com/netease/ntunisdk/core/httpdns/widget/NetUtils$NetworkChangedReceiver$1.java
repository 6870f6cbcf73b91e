/*
 * Runnable that appends one listener to a NetworkChangedReceiver's shared listener list and, when
 * the list goes from empty to a single entry, records the current network type and registers a
 * broadcast receiver through the captured Context. Later listeners are only appended, so
 * registration happens once per transition from empty.
 */
package com.netease.ntunisdk.core.httpdns.widget;

import android.content.Context;
import android.content.IntentFilter;

final class NetUtils$NetworkChangedReceiver$1 implements Runnable {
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

    NetUtils$NetworkChangedReceiver$1(NetUtils.NetworkChangedReceiver receiver,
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
            this.val$mContext.registerReceiver(NetUtils.NetworkChangedReceiver.access$6400(), filter);
        }
    }
}
