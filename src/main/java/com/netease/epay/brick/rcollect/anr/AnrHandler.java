/*
 * Captures an ANR: while registered, a watchdog thread posts a tick to the main thread every few
 * seconds; when the main thread has not run it in time, the main thread's stack is reported. A Java
 * crash stops the watch, so the dying process reports no ANR.
 */
package com.netease.epay.brick.rcollect.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;

public class AnrHandler extends AbsRegister {
    // ms the main thread has to run a tick
    static final long TIMEOUT = 5000;
    private static final AnrHandler instance = new AnrHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Thread watchdog;
    private volatile boolean ticked;

    public static AnrHandler getInstance() {
        return instance;
    }

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        super.register(context, analyzer, disposer);
        if (watchdog != null) {
            return;
        }
        watchdog = new Thread("epay-anr-watchdog") {
            @Override
            public void run() {
                while (watchdog == this) {
                    ticked = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ticked = true;
                        }
                    });
                    try {
                        Thread.sleep(TIMEOUT);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!ticked && watchdog == this) {
                        onEvent(mainStack(), "anr");
                        // one report for one hang: wait until the main thread runs again
                        while (!ticked && watchdog == this) {
                            try {
                                Thread.sleep(TIMEOUT);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            }
        };
        watchdog.setDaemon(true);
        watchdog.start();
    }

    @Override
    public void unRegister() {
        Thread thread = watchdog;
        watchdog = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void notifyJavaCrashed() {
        unRegister();
    }

    private static String mainStack() {
        StringBuilder sb = new StringBuilder("ANR in main thread\n");
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("\tat ").append(element).append('\n');
        }
        return sb.toString();
    }
}
