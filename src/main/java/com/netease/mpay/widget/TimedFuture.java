/*
 * A value that another thread delivers later, waited for with a time limit. A worker creates it,
 * hands it to an asynchronous callback that sets the value, and blocks in await until the value
 * arrives or the timeout passes; get then returns the value, or null when none came in time.
 * Only the first value set counts.
 */
package com.netease.mpay.widget;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TimedFuture<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    // How long await waits, in milliseconds; 0 waits without a limit.
    private long timeoutMillis = 0;
    private volatile T value;

    public TimedFuture<T> setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public synchronized void set(T value) {
        if (latch.getCount() > 0) {
            this.value = value;
            latch.countDown();
        }
    }

    public void complete(T value) {
        set(value);
    }

    public void setResult(T value) {
        set(value);
    }

    // Waits until a value is set or the timeout passes; an interrupt ends the wait too.
    public void await() {
        try {
            if (timeoutMillis > 0) {
                latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } else {
                latch.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public T get() {
        return value;
    }

    public T getResult() {
        return value;
    }

    // Waits as await does and returns the value, or null when none came in time.
    public T waitForResult() {
        await();
        return value;
    }
}
