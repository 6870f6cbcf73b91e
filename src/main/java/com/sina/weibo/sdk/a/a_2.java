/*
 * Runs tasks of type c on a thread pool sized from the processor count. Before submitting, a()
 * rejects tasks whose state L maps to one of two non-initial cases, throwing
 * IllegalStateException. It then marks the task V, copies P and O into the task's M, and hands N
 * to the pool.
 */
package com.sina.weibo.sdk.a;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器，用于管理异步任务的执行
 */
@SuppressWarnings("unused")
public final class a_2 {
    private static short[] $ = {8856, 8890, 8885, 8885, 8884, 8879, 8955, 8894, 8867, 8894, 8888, 8878, 8879, 8894,
            8955, 8879, 8890, 8872, 8880, 8929, 8955, 8879, 8883, 8894, 8955, 8879, 8890, 8872, 8880, 8955, 8883, 8890,
            8872, 8955, 8890, 8887, 8873, 8894, 8890, 8895, 8866, 8955, 8889, 8894, 8894, 8885, 8955, 8894, 8867, 8894,
            8888, 8878, 8879, 8894, 8895, 8955, 8947, 8890, 8955, 8879, 8890, 8872, 8880, 8955, 8888, 8890, 8885, 8955,
            8889, 8894, 8955, 8894, 8867, 8894, 8888, 8878, 8879, 8894, 8895, 8955, 8884, 8885, 8887, 8866, 8955, 8884,
            8885, 8888, 8894, 8946, 7781, 7751, 7752, 7752, 7753, 7762, 7686, 7747, 7774, 7747, 7749, 7763, 7762, 7747,
            7686, 7762, 7751, 7765, 7757, 7708, 7686, 7762, 7758, 7747, 7686, 7762, 7751, 7765, 7757, 7686, 7759, 7765,
            7686, 7751, 7754, 7764, 7747, 7751, 7746, 7775, 7686, 7764, 7763, 7752, 7752, 7759, 7752, 7745, 7688};

    // 线程池相关常量
    private static final int E = Runtime.getRuntime().availableProcessors();
    private static final int F = E + 1; // 核心线程池大小
    /**
     * With 4 processors, F is 5 core threads and G is 9. Because PriorityBlockingQueue is
     * unbounded (5 is only its starting capacity), extra tasks wait in the queue once F threads
     * are busy, rather than starting new threads.
     */
    private static final int G = E * 2 + 1; // 最大线程池大小

    // 任务优先级比较器
    private static final Comparator<Runnable> I = new Comparator<Runnable>() {
        @Override
        public final int compare(Runnable r1, Runnable r2) {
            // Every pair compares equal, so the queue applies no ordering and the order among
            // waiting tasks is not defined by this comparator.
            return 0; // 所有任务优先级相同
        }
    };

    private ThreadPoolExecutor H; // 线程池执行器

    /**
     * 构造函数，初始化线程池
     */
    public a_2() {
        // H is an instance field that is always null at this point, so each a_2 creates its own
        // pool.
        if (H == null) {
            // 空闲线程存活 1 秒
            H = new ThreadPoolExecutor(F, G, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(5, I));
        }
    }

    /**
     * 执行一个异步任务
     *
     * @param task 要执行的异步任务
     */
    public final void a(c task) {
        final Executor exec = H;
        if (task.L != c.b.U) {
            // 任务不处于初始状态时按状态抛出异常
            switch (c.R[task.L - 1]) {
                case 1:
                    throw new IllegalStateException($(90, 139, 7718));
                case 2:
                    throw new IllegalStateException($(0, 90, 8923));
                default:
                    break;
            }
        }

        // 更新任务状态
        task.L = c.b.V;
        // These fields are set before execute so the worker running N sees them.
        task.M.Y = task.P;
        task.M.priority = task.O; // 设置任务优先级

        exec.execute(task.N); // 提交任务到线程池执行
    }

    // 按位异或还原字符串
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }
}
