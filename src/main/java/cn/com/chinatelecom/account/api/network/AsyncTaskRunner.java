/*
 * Runs BaseTasks on a shared pool of worker threads, starting each task's time limit first.
 */
package cn.com.chinatelecom.account.api.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskRunner {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public void execute(final BaseTask task) {
        task.startTimer();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
