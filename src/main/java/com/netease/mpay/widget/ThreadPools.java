/*
 * Provides two process-wide executors, each wrapped in TaskExecutor and created lazily on first
 * request. cpu() returns a small pool sized from the processor count, and io() returns a single
 * thread. The instance methods form a private builder: the constructor sets defaults (maximum
 * priority, no keep-alive, a queue of 64), and the setters override them after range checks.
 * create() then builds the ThreadPoolExecutor with a named-thread factory and a logging reject
 * handler.
 */
package com.netease.mpay.widget;

import com.netease.mpay.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * An inner, non-static class, so it reads the enclosing builder's priority. namePrefix takes
     * the next poolCounter value once per factory, so each pool gets a distinct number and its
     * threads are numbered from 1.
     */
    private class NamedThreadFactory implements ThreadFactory {

        private static short[] encoded = {4759, 4746, 4750, 4855, 4778, 8657, 8584};

        private static String decode(int i, int j, int k) { char[] c= new char[j - i]; for (int l = 0; l < j - i; l++) { c[l] = (char) (encoded[i + l] ^ k); } return new String(c); }

        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix = decode(0, 5, 4826) + poolCounter.getAndIncrement() + decode(5, 7, 8700);

        NamedThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(null, r, namePrefix + threadNumber.getAndIncrement());
            thread.setPriority(priority);
            return thread;
        }
    }

    /**
     * Rejected tasks are only logged; nothing runs them, and no exception reaches the code that
     * submitted them.
     */
    private class RejectLogHandler implements RejectedExecutionHandler {

        private static short[] encoded = {17871, 17882, 17864, 17872, 17819, 17875, 17882, 17864, 17819, 17881, 17886, 17886, 17877, 17819, 17887, 17874, 17864, 17880, 17882, 17865, 17887, 17886, 17887};

        private static String decode(int i, int j, int k) { char[] c= new char[j - i]; for (int l = 0; l < j - i; l++) { c[l] = (char) (encoded[i + l] ^ k); } return new String(c); }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Logger.debug(decode(0, 23, 17851));
        }
    }

    /**
     * Static and shared by every factory, so pool numbers keep rising across pools.
     */
    private static AtomicInteger poolCounter = new AtomicInteger(1);
    private static TaskExecutor cpuExecutor, ioExecutor;

    private int priority;
    private int corePoolSize, maxPoolSize;
    private long keepAliveMillis;
    private int queueCapacity;

    private ThreadPools(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        priority = Thread.MAX_PRIORITY;
        keepAliveMillis = 0;
        queueCapacity = 64;
    }

    /**
     * Negative values are ignored; 0 is stored and makes create() use an unbounded queue.
     */
    private ThreadPools setQueueCapacity(int capacity) {
        if (capacity >= 0) {
            queueCapacity = capacity;
        }
        return this;
    }

    private ThreadPools setKeepAlive(long milliSeconds) {
        if (milliSeconds >= 0) {
            keepAliveMillis = milliSeconds;
        }
        return this;
    }

    /**
     * Accepts only MIN, NORM or MAX priority; any other value leaves the current priority in
     * place.
     */
    private ThreadPools setPriority(int priority) {
        if (Thread.MAX_PRIORITY == priority || Thread.MIN_PRIORITY == priority
                || Thread.NORM_PRIORITY == priority) {
            this.priority = priority;
        }
        return this;
    }

    /**
     * ThreadPoolExecutor adds threads beyond the core size only once the queue is full. With a
     * bounded queue, extra threads up to maxPoolSize therefore appear only after queueCapacity
     * tasks are waiting, and tasks beyond that go to RejectLogHandler.
     */
    private ExecutorService create() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                queueCapacity > 0 ? new LinkedBlockingQueue<Runnable>(queueCapacity): new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(), new RejectLogHandler());
        // Core threads may time out only when keep-alive is positive; allowCoreThreadTimeOut
        // throws IllegalArgumentException for a zero keep-alive, and this check avoids that case.
        if (keepAliveMillis > 0) {
            try {
                executor.allowCoreThreadTimeOut(true);
            } catch (IllegalArgumentException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        return executor;
    }

    /**
     * Core size is half the processor count, at least 1 and at most 3, and the maximum is twice
     * that. For example, 8 processors give 4, capped to 3, so 3 core and 6 max, while 1 processor
     * gives 1 and 2. Threads run at normal priority, idle threads including core ones end after
     * ten minutes, and up to 50 tasks can queue.
     */
    public synchronized static TaskExecutor cpu() {
        if (cpuExecutor == null) {
            int processorCount = Runtime.getRuntime().availableProcessors();
            int procCount = processorCount / 2 >= 1 ?
                    processorCount / 2: 1;
            if (procCount > 3)
                procCount = 3;

            ThreadPools pool = new ThreadPools(procCount, procCount * 2);
            cpuExecutor = new TaskExecutor(pool.setPriority(Thread.NORM_PRIORITY).setKeepAlive(10 * 60 * 1000).setQueueCapacity(50).create());
        }
        return cpuExecutor;
    }

    /**
     * One core and one maximum thread, with the default queue of 64, maximum priority and no
     * keep-alive, so tasks run one at a time in submission order.
     */
    public synchronized static TaskExecutor io() {
        if (ioExecutor == null) {
            ThreadPools pool = new ThreadPools(1, 1);
            ioExecutor = new TaskExecutor(pool.create());
        }
        return ioExecutor;
    }

    /**
     * An interrupt is logged and not rethrown, so the thread's interrupted flag stays cleared
     * after this returns.
     */
    public static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Logger.logThrowable(e);
        }
    }
}
