/*
 * Runs SafeTask instances on one shared pool and makes sure a failure inside a task, or a refused
 * submission, reaches the handler that task chose at construction. The pool keeps no idle core
 * threads and queues nothing: the SynchronousQueue hands each task straight to a free thread or a
 * new one, up to 30. A submission while all 30 are busy is rejected, caught in execute and routed
 * to the task's handler on the caller's thread.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.auth.AuthnHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool
 *
 */

public class TaskExecutor {
    /**
     * Threads created above the zero core size end after 60 idle seconds.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 30,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(final SafeTask run) {
        try {
            EXECUTOR.execute(run);
        } catch (Exception e) {
            run.errorHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    public static abstract class SafeTask implements Runnable {
        private static short[] ENCODED_STRINGS = new short[]{-26696, -26694, -26694, -26694, -26696, -26689, -13566, -4660, -7, -4298, 3530, 4924};

        private final Thread.UncaughtExceptionHandler errorHandler;

        protected SafeTask() {
            errorHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    e.printStackTrace();
                }
            };
        }

        protected SafeTask(final Context context, final ConfigStore configStore) {
            errorHandler = new Thread.UncaughtExceptionHandler() {
                // records the failure and reports it through the auth callback
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    configStore.getTraceLog().exceptions.add(e);
                    AuthnHelper instance = AuthnHelper.getInstance(context);
                    // The callback receives two decoded six-character strings, the captured
                    // configStore and null.
                    instance.callBackResult(decode(0, 6, -26742), decode(6, 12, -26413), configStore, null);
                }
            };
        }

        @Override
        public void run() {
            // If runTask throws, the reset below is skipped, so the exception leaves run with this
            // handler still installed on the worker thread, which is how it reaches errorHandler.
            Thread.currentThread().setUncaughtExceptionHandler(errorHandler);
            runTask();
            // Clearing after normal completion keeps a reused pool thread from carrying this
            // task's handler into the next task.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }

        protected abstract void runTask();

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
