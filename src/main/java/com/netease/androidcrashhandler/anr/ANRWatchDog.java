/*
 * Watches the main thread: every timeout it posts a tick to the main looper and, when the tick
 * has not run by the next round, tells its listener of an ANR (once per stall; it reports again
 * only after the main thread has run a tick since).
 */
package com.netease.androidcrashhandler.anr;

import android.os.Handler;
import android.os.Looper;

public class ANRWatchDog extends Thread {
    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    private final long timeoutMs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long tick = 0;
    private volatile boolean reported = false;
    private ANRListener listener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick = 0;
            reported = false;
        }
    };

    public ANRWatchDog(long timeoutMs) {
        super("ANRWatchDog");
        this.timeoutMs = timeoutMs;
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            boolean posted = tick == 0;
            tick += timeoutMs;
            if (posted) mainHandler.post(ticker);
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            if (tick != 0 && !reported) {
                reported = true;
                if (listener != null) listener.onAppNotResponding(new ANRError(tick));
            }
        }
    }
}
