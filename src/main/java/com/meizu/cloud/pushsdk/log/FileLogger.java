/*
 * Buffers log entries in memory and appends them to a file in batches, optionally echoing each one
 * to logcat. Every level method locks pending, schedules a delayed flush on the main looper if the
 * buffer was empty, adds a LogEntry, and flushes at once when the buffer reaches batchSize. flush
 * copies and clears the buffer under the same lock, cancels the delayed flush and writes the copy
 * through FileLogWriter, normally on a single background thread. debugEnabled only controls the
 * logcat echo; entries are always buffered.
 */
package com.meizu.cloud.pushsdk.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;

class FileLogger implements Logger {
    /**
     * Captures its prefix line at construction, so the timestamp and thread id are those of the
     * logging call, not of the later file write.
     */
    class LogEntry {
        final String line;
        final String tag;
        final String message;
        private static short[] encodedChars = new short[] { 1934, 2278, 2480 };

        private static String decodeString(int n, int n2, int n3) {
            char[] array = new char[n2 - n];

            for (int i = 0;i < n2 - n;i++)

                array[i] = (char)(encodedChars[n + i] ^ n3);

            return new String(array);
        }

        public LogEntry(String level, String tag, String message) {
            String timestamp = dateFormat.format(new Date());
            String delimiter = decodeString(0, 1, 1966);
            // The prefix joins timestamp, process id, thread id and level with single-character
            // separators from this class's own table.
            line = timestamp + delimiter + processId + decodeString(1, 2, 2251) + Thread.currentThread().
                    getId() + delimiter + level + decodeString(2, 3, 2463);
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Seconds a partly filled batch may wait before the scheduled flush writes it; 60 gives a
     * 60000 ms delay.
     */
    private long flushDelaySeconds = 60;
    /**
     * Entry count that forces an immediate flush; it is compared for equality after each add.
     */
    private int batchSize = 10;
    private boolean debugEnabled = false;

    private final SimpleDateFormat dateFormat;
    /**
     * Collections.synchronizedList locks on the list itself, so the synchronized (pending) blocks
     * here share one lock with the list's own methods.
     */
    private final List<LogEntry> pending;
    /**
     * Main-looper handler used only for the delayed flush; removeCallbacksAndMessages(null) in the
     * flush task clears everything it has posted.
     */
    private final Handler handler;

    /**
     * Path handed to FileLogWriter on each flush; setLogPath changes it for later flushes only.
     */
    private String logPath;

    private final FileLogWriter writer;
    private final String processId;

    private ThreadPoolExecutor executor;
    private static short[] encodedChars = new short[] { 6172, 6172, 6268, 6197, 6197, 6257,
            6169, 6169, 6251, 6204, 6204, 6251, 6178, 6178, 10108, 10002, 10045, 10039, 10017,
            10044, 10042, 10039, 10108, 10039, 10034, 10023, 10034, 10108, 10019, 10022, 10016,
            10043, 9984, 10039, 10040, 10108, 10039, 10038, 10037, 10034, 10022, 10047, 10023,
            10015, 10044, 10036, 6201, 6202, 6194, 6264, 6181, 6202, 6202, 6201, 6264, 6256,
            6193, 2671, 2666, 2666, 2606, 2658, 2657, 2665, 2631, 2656, 2664, 2657, 2606, 2667,
            2684, 2684, 2657, 2684, 2606, 7308, 7343, 7335, 7335, 7333, 7346, 3571, 3793, 10094,
            6243, 3318, 4449 };

    private static String decodeString(int n, int n2, int n3) {
        char[] array = new char[n2 - n];

        for (int i = 0; i < n2 - n; i++)

            array[i] = (char) (encodedChars[n + i] ^ n3);

        return new String(array);
    }

    public FileLogger() {
        // The date pattern and the path suffix come from the class table; the log file sits under
        // external storage unless setLogPath replaces the path.
        this.dateFormat = new SimpleDateFormat(decodeString(0, 14, 6225));
        this.pending = Collections.synchronizedList(new ArrayList<LogEntry>());
        this.handler = new Handler(Looper.getMainLooper());
        logPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                decodeString(14, 46, 10067);

        writer = new FileLogWriter();
        processId = String.valueOf(android.os.Process.myPid());
        // One worker thread with an unbounded queue runs async flushes in submission order.
        // Because core timeout is allowed, the thread ends after 30 idle seconds and a new one is
        // made on the next flush.
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue
                <Runnable>(), new ThreadFactoryBuilder().setName(decodeString(46, 57, 6229)).build());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * A failure to add is logged to logcat and the entry is dropped; the caller still goes on to
     * flushIfFull.
     */
    private void enqueue(LogEntry entry) {
        try {
            pending.add(entry);
        } catch (Exception e) {
            String errMsg = decodeString(57, 75, 2574) + e.getMessage();
            Log.e(decodeString(75, 81, 7360), errMsg);
        }
    }

    // The first entry of a batch schedules a delayed flush.
    private void scheduleFlush() {
        // Checked before enqueue, so size zero means this call adds the first entry since the last
        // flush. For example, with an empty buffer the first info() posts a flush 60000 ms later
        // and the next nine calls post nothing.
        if (pending.size() == 0)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flush(true);
                }
            }, flushDelaySeconds * 1000);
    }

    /**
     * Called after the add, so with batchSize 10 the tenth entry triggers a flush without waiting
     * for the timer.
     */
    private void flushIfFull() {
        if (pending.size() == batchSize)
            flush(true);
    }

    @Override
    public void setLogPath(String path) {
        logPath = path;
    }

    @Override
    public void debug(String tag, String message) {
        if (debugEnabled)
            Log.d(tag, message);
        // All three steps run under one lock so that no flush can clear the buffer between the
        // empty check, the add and the size check.
        synchronized (pending) {
            scheduleFlush();
            enqueue(new LogEntry(decodeString(81, 82, 3511), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message, Throwable t) {
        if (debugEnabled)
            Log.e(tag, message, t);
        synchronized (pending) {
            scheduleFlush();
            // The stack trace text is appended to the message, so a single entry holds the whole
            // error.
            enqueue(new LogEntry(decodeString(82, 83, 3732), tag, message + decodeString(83, 84,
                    10084) + Log.getStackTraceString(t)));
            flushIfFull();
        }
    }

    /**
     * With async true and an executor the write happens on the worker thread; otherwise it runs on
     * the calling thread, which then blocks on file I/O.
     */
    @Override
    public void flush(boolean async) {
        Runnable flushTask = new Runnable() {
            @Override
            public void run() {
                List<LogEntry> reference;
                synchronized (pending) {
                    // Cancelling the timer here means a flush caused by a full batch also drops
                    // the delayed one; the next first entry schedules a new timer.
                    handler.removeCallbacksAndMessages(null);
                    // The copy lets logging carry on into the cleared buffer while the file write
                    // runs outside the lock.
                    reference = new ArrayList<LogEntry>(pending);
                    pending.clear();
                }
                try {
                    writer.openLogFile(logPath);
                    for (LogEntry ref : reference) {
                        writer.writeLog(ref.line, ref.tag, ref.message);
                    }
                } catch (Exception e) {
                    // A write failure drops the whole batch; entries already removed from pending
                    // are not put back.
                    ;
                } finally {
                    try {
                        // close runs even after a failure, so each flush opens and closes the file
                        // once.
                        writer.close();
                    } catch (Exception e) {
                        ;
                    }
                }
            }
        };
        if (async && executor != null) executor.execute(flushTask);
        else flushTask.run();
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void info(String tag, String message) {
        if (debugEnabled) Log.i(tag, message);
        synchronized (pending) {
            scheduleFlush();
            enqueue(new LogEntry(decodeString(84, 85, 6186), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void setDebugEnabled(boolean enable) {
        // Takes effect for later calls only; buffered entries are written to the file either way.
        debugEnabled = enable;
    }

    @Override
    public void warn(String tag, String message) {
        if (debugEnabled)
            Log.w(tag, message);
        synchronized (pending) {
            scheduleFlush();
            enqueue(new LogEntry(decodeString(85, 86, 3233), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message) {
        if (debugEnabled)
            Log.e(tag, message);
        synchronized (pending) {
            scheduleFlush();
            enqueue(new LogEntry(decodeString(86, 87, 4388), tag, message));
            flushIfFull();
        }
    }
}
