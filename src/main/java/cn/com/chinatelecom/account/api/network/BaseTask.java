/*
 * A background task of the China Telecom SDK with an optional time limit: AsyncTaskRunner calls
 * execute (by default runTask) on a worker thread and, when a timeout is given, onTimeout once it
 * passes unless cancelTimer came first. finished guards the one answer.
 */
package cn.com.chinatelecom.account.api.network;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTask {
    private final long timeout;
    private boolean finished;
    private Timer timer;

    public BaseTask() {
        this(0);
    }

    public BaseTask(long timeout) {
        this.timeout = timeout;
    }

    public void execute() {
        runTask();
    }

    public void runTask() {
    }

    /** Called when the time limit passes first. */
    public void onTimeout() {
        cancelTimer();
    }

    final synchronized void startTimer() {
        if (timeout <= 0) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeout);
    }

    public final synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final synchronized boolean isFinished() {
        return finished;
    }

    public final synchronized void setFinished(boolean finished) {
        this.finished = finished;
    }
}
