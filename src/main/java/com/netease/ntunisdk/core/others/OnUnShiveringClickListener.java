/*
 * Base click listener that lets a click through only when at least 500 ms have passed since the
 * last accepted click of any instance, because lastClickTime is static. A click that passes the
 * timing check is still dropped when the view is null or belongs to an Activity that is finishing.
 * Only clicks that reach onUnShiveringClick advance the timestamp, and resetClickEvent clears the
 * shared time so the next click passes.
 */
package com.netease.ntunisdk.core.others;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.netease.ntunisdk.core.logs.LoggingCore;

public abstract class OnUnShiveringClickListener implements View.OnClickListener {


    private static short[] encoded = {-28188, -28187, -28216, -28185, -28190, -28184, -28192, -28245, -28190, -28180, -28187,
            -28188, -28167, -28178, -28239, -28245, -28161, -28190, -28186, -28178, -28222, -28187, -28161, -28178,
            -28167, -28163, -28182, -28185, -28239, -28245, -27083, -27084, -27111, -27082, -27085, -27079, -27087,
            -27014, -27085, -27075, -27084, -27083, -27096, -27073, -27040, -27014, -27085, -27084, -27092, -27077,
            -27082, -27085, -27074, -27014, -27079, -27082, -27085, -27079, -27087, -27018, -27014, -27085, -27090,
            -27011, -27095, -27014, -27076, -27085, -27084, -27085, -27095, -27086, -27085, -27084, -27075};

    // Decodes an XOR-masked slice of the encoded table
    private static String decode(int i, int i2, int i3) {
        char[] chars = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            chars[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(chars);
    }

    private static long lastClickTime;  //多个视图不区分状态

    @Override
    public void onClick(View v) {
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            long interval = (now - lastClickTime);
            // Example: with the last click accepted at 10000, a click at 10300 has interval 300
            // and is logged with the elapsed time, while one at 10500 passes the check.
            if (interval >= 500L) {
                boolean shouldBlockClick = false;
                if(null != v) {
                    Context c = v.getContext();
                    if(c instanceof Activity && ((Activity)c).isFinishing()) {
                        shouldBlockClick = true;
                    }
                } else {
                    shouldBlockClick = true;
                }

                // Dropped clicks leave lastClickTime unchanged, so they do not hold back a retry.
                if(shouldBlockClick) {
                    LoggingCore.d(decode(30, 75, -27046));
                } else {
                    // The time is set before calling the subclass, so the window starts even if
                    // the callback throws.
                    lastClickTime = SystemClock.elapsedRealtime();
                    onUnShiveringClick(v);
                }
            } else {
                LoggingCore.d(decode(0, 30, -28277) + (SystemClock.elapsedRealtime() - lastClickTime));
            }
        }
    }

    //复位点击事件
    protected void resetClickEvent() {
        lastClickTime = 0L;
    }

    protected abstract void onUnShiveringClick(View v);

}
