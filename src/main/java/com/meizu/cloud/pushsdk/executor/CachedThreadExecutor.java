/*
 * Offers one lazily created, process-wide Executor backed by an unbounded cached thread pool. The
 * Holder class is initialised only on the first call to getInstance, and the JVM's class
 * initialisation guarantees that the instance is created exactly once. execute hands every task
 * straight to the pool, where it starts at once on an idle or new thread.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadExecutor implements Executor {

    private static short[] encoded = {3244, 3242, 3304, 3253, 3242, 3242, 3241, 3304, 3296, 3233};

    private final ThreadPoolExecutor executor;

    private static class Holder {
        private static CachedThreadExecutor instance = new CachedThreadExecutor();
    }

    /**
     * Decodes the characters of {@code encoded} from start to end with the given key
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public static CachedThreadExecutor getInstance() {
        return Holder.instance;
    }

    private CachedThreadExecutor() {
        // With a core size of 0 and a SynchronousQueue nothing is queued: each task goes to an
        // idle thread or a new one, up to Integer.MAX_VALUE threads. Idle threads exit after 60
        // seconds, so the pool shrinks to zero when quiet.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setNameFormat(decode(0, 10, 3269))
                        .build());
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
