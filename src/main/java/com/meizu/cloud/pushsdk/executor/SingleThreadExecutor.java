/*
 * Offers one lazily created Executor that runs tasks strictly one after another, in submission
 * order, on a single worker thread. The Holder class defers construction to the first call to
 * getInstance, and class initialisation makes that creation happen once. Since all tasks share one
 * thread, a slow or blocking task delays every task queued after it.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor implements Executor {

    private static short[] encoded = {1537, 1563, 1564, 1557, 1566, 1559, 1631, 1538, 1565, 1565, 1566, 1631, 1623, 1558};

    private final ThreadPoolExecutor executor;

    private static class Holder {
        private static SingleThreadExecutor instance = new SingleThreadExecutor();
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

    public static SingleThreadExecutor getInstance() {
        return Holder.instance;
    }

    private SingleThreadExecutor() {
        // A fixed size of 1 plus an unbounded queue gives FIFO execution without rejection. The
        // worker is created on the first execute and, as a core thread, never times out.
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setNameFormat(decode(0, 14, 1650))
                        .build());
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
