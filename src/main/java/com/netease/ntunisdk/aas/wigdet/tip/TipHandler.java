/*
 * Shows queued tips one after another on the main thread: message 1 shows the next tip and, while
 * more wait, comes again when that tip's time is over.
 */
package com.netease.ntunisdk.aas.wigdet.tip;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ArrayBlockingQueue;

public class TipHandler extends Handler {
    /** How long one tip stays (ms). */
    static final long TIP_TIME = 5000L;
    /** At most three tips wait; the caller drops the oldest to add a new one. */
    public final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(3);
    /** True while tips are being shown. */
    public volatile boolean running;

    public TipHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        Runnable tip = queue.poll();
        if (tip == null) {
            running = false;
            return;
        }
        tip.run();
        sendEmptyMessageDelayed(1, TIP_TIME);
    }
}
