/*
 * A background task of the Weibo SDK, run by a_2: l() does the work on a pool thread and
 * onPostExecute gets its result on the main thread. L is the task's state (b.U waiting, b.V
 * running, b.W done), M the worker that a_2 hands the parameters P and the priority O, and N
 * the future that runs M and then posts the result. R maps a state (less one) to the case a_2
 * refuses: 1 running, 2 done.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c {
    /** Task states. */
    static final class b {
        static final int U = 1;
        static final int V = 2;
        static final int W = 3;
    }

    static final int[] R = {0, 1, 2};
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs l() with the thread priority that a_2 set. */
    final class Worker implements Callable<Object> {
        Object Y;
        int priority;

        @Override
        public Object call() {
            Process.setThreadPriority(priority);
            return l();
        }
    }

    volatile int L = b.U;
    final Worker M = new Worker();
    final FutureTask<Object> N;
    int O = Process.THREAD_PRIORITY_BACKGROUND;
    Object P;

    protected c() {
        N = new FutureTask<Object>(M) {
            @Override
            protected void done() {
                Object result = null;
                try {
                    result = get();
                } catch (Exception e) {
                    // the task failed or was cancelled: no result
                }
                final Object r = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        L = b.W;
                        onPostExecute(r);
                    }
                });
            }
        };
    }

    protected abstract Object l();

    protected void onPostExecute(Object result) {
    }
}
