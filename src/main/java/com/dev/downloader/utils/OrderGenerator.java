/*
 * Gives each queued job a rising number, so that jobs of equal priority run in the order they
 * came.
 */
package com.dev.downloader.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class OrderGenerator {
    private static final AtomicInteger order = new AtomicInteger(0);

    public static int incrementAndGet() {
        return order.incrementAndGet();
    }
}
