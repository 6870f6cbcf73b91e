/*
 * Holds the one tip handler that shows the anti-addiction tips; creating a scheduler makes it
 * when it does not exist yet.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.app.Activity;

import com.netease.ntunisdk.aas.wigdet.tip.TipHandler;

public class TipScheduler {
    public static TipHandler handler;

    public TipScheduler(Activity activity) {
        synchronized (TipScheduler.class) {
            if (handler == null) {
                handler = new TipHandler();
            }
        }
    }
}
