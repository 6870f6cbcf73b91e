/*
 * Records the messages that the main looper dispatches, from the looper's own log lines
 * (">>>>> Dispatching" and "<<<<< Finished"): the last MAX ones with their run time wait in
 * mHandleQueue for an ANR report. getAnrMeessage adds the message that is still running.
 */
package com.netease.androidcrashhandler.anr.messageQueue;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LooperMessageLoggingManager {
    private static final int MAX = 100;
    public static final BlockingQueue<HandleMessage> mHandleQueue = new ArrayBlockingQueue<>(MAX);

    private static LooperMessageLoggingManager sInstance;
    private HandleMessage mCurrent;
    private boolean started = false;

    public static synchronized LooperMessageLoggingManager getInstance() {
        if (sInstance == null) sInstance = new LooperMessageLoggingManager();
        return sInstance;
    }

    public synchronized void start() {
        if (started) return;
        started = true;
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String line) {
                onLine(line);
            }
        });
    }

    public synchronized void stop() {
        if (!started) return;
        started = false;
        Looper.getMainLooper().setMessageLogging(null);
    }

    private synchronized void onLine(String line) {
        if (line.startsWith(">>>>>")) {
            mCurrent = new HandleMessage(line, SystemClock.uptimeMillis());
        } else if (line.startsWith("<<<<<") && mCurrent != null) {
            mCurrent.costTime = SystemClock.uptimeMillis() - mCurrent.startTime;
            add(mCurrent);
            mCurrent = null;
        }
    }

    private static void add(HandleMessage message) {
        if (!mHandleQueue.offer(message)) {
            mHandleQueue.poll();
            mHandleQueue.offer(message);
        }
    }

    /** Adds the message that the main thread is running now (the one an ANR is stuck in). */
    public synchronized void getAnrMeessage() {
        if (mCurrent != null) {
            add(mCurrent);
            mCurrent = null;
        }
    }
}
