/*
 * An Executor that passes every task to one ThreadPoolExecutor. That executor is backed by a
 * TaskQueue and by a shared factory that names each thread with a fixed prefix plus a running
 * number.
 */
package com.sdk.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool implements Executor {
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // The factory is static, so this counter starts at 1 and is shared by every pool; thread
        // numbers keep rising across pools.
        public final AtomicInteger count = new AtomicInteger(1);

        private static short[] encodedChars = {-7160, -7126, -7119, -7113, -7126, -7119, -7124, -7135, -7139, -7136, -7107, -7109, -7123, -7124, -7113, -7126, -7048, -7045};

        private static String decode(int start, int end, int xorKey) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xorKey);
            return new String(chars);
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, decode(0, 18, -7080) + this.count.getAndIncrement());
        }
    };
    public final BlockingQueue<Runnable> workQueue = new TaskQueue<>();
    public final ThreadPoolExecutor executor;

    public ThreadPool(int corePoolSize) {
        // The caller sets the core size, and the pool allows at most 256 threads. Threads above
        // the core size end after one idle second.
        this.executor = new ThreadPoolExecutor(corePoolSize, 256, 1, TimeUnit.SECONDS, this.workQueue, THREAD_FACTORY);
    }

    @Override
    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
