/*
 * Offers one lazily created Executor that runs tasks one at a time, in submission order, on a
 * single high-priority thread. The Holder class defers construction to the first call to
 * getInstance, and class initialisation makes that creation happen once. execute simply enqueues
 * the task, which waits behind any task already running.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadExecutor implements Executor {

    private static short[] encoded = {3593, 3585, 3607, 3607, 3589, 3587, 3585, 3657, 3604, 3595, 3595, 3592, 3657, 3649,
            3584};

    private final ThreadPoolExecutor executor;

    private static class Holder {
        private static PriorityThreadExecutor instance = new PriorityThreadExecutor();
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

    public static PriorityThreadExecutor getInstance() {
        return Holder.instance;
    }

    private PriorityThreadExecutor() {
        // Core and maximum size are both 1 with an unbounded LinkedBlockingQueue, so tasks are
        // never rejected for lack of capacity but can pile up. The keep-alive of 0 has no effect
        // because the only thread is a core thread, which is kept once created.
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setPriority(Integer.valueOf(10))
                        .setNameFormat(decode(0, 15, 3684))
                        .build());
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
