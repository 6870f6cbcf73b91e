/*
 * Builds the ThreadFactory of the SDK's executors: threads named from a name or a name format
 * (a "%d" in it takes the thread's number) and, when asked, of a given priority.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactoryBuilder {
    private String nameFormat;
    private Integer priority;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    /** The same as a name format; a name without "%d" names every thread alike. */
    public ThreadFactoryBuilder setName(String name) {
        return setNameFormat(name);
    }

    public ThreadFactoryBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String format = nameFormat;
        final Integer threadPriority = priority;
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                if (format != null) {
                    thread.setName(format.contains("%d")
                            ? String.format(format, count.getAndIncrement()) : format);
                }
                if (threadPriority != null) {
                    thread.setPriority(threadPriority);
                }
                return thread;
            }
        };
    }
}
