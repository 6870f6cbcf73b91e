/*
 * Waits (at most 10 seconds) for one value that another thread sets.
 */
package com.netease.ntunisdk.aas.wigdet;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ResultHolder<T> {
    public volatile T value;
    private CountDownLatch latch = new CountDownLatch(1);

    public void reset() {
        value = null;
        latch = new CountDownLatch(1);
    }

    public void set(T v) {
        value = v;
        latch.countDown();
    }

    public void await() {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
