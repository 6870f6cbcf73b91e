/*
 * Runs anti-addiction event requests one at a time. Each GameEvent is wrapped in an AasRequestTask
 * and executed on a single background thread. `pending` holds the waiting tasks and `current` is
 * the one in flight. enqueue starts work only when nothing is current; after that, each task's
 * result or error callback polls the next task and executes it, so the chain keeps itself going.
 * An event that relies on a role SN it does not have is skipped and reported to the listener with
 * a null result. After a success, the next event can instead be updated from the returned
 * CodeResponse.
 */
package com.netease.mpay.aas.origin;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.aas.origin.request.AasRequestTask;
import com.netease.mpay.aas.origin.request.CodeResponse;
import com.netease.mpay.aas.origin.request.EventResult;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 防沉迷事件队列
 */

public class GameEventQueue {

    // 异或编码的字符串
    private static short[] encoded = {4230, 4251, 4230, 4224, 4246, 4247, 4230, 4266, 4228, 4237, 4236, 4241, 4230, 4266,
            4237, 4245, 4226, 4239, 4234, 4231, 4262, 4245, 4230, 4237, 4247, 4291, 4313, 4291, 4231, 4234, 4240, 4224,
            4226, 4241, 4231, 4291, 4234, 4237, 4245, 4226, 4239, 4234, 4231, 4291, 4230, 4245, 4230, 4237, 4247, 783,
            786, 783, 777, 799, 798, 783, 7201, 7228, 7201, 7207, 7217, 7216, 7201, 7268, 7205, 7210, 7200, 7268, 7207,
            7212, 7201, 7207, 7215, 7268, 7287};

    /**
     * A single-thread executor runs submitted tasks in order, one at a time; the queue adds to
     * this by submitting the next task only from the previous task's callback.
     */
    private final static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Tasks waiting behind `current`, kept in FIFO order through offer and poll.
     */
    final ArrayDeque<AasRequestTask> pending = new ArrayDeque<>();
    /**
     * The task submitted or about to be submitted; null means the chain is idle, which is the
     * condition enqueue checks before starting a new run.
     */
    AasRequestTask current;

    private static GameEventQueue instance;

    /**
     * Builds a string by XORing each entry of `encoded` from start (inclusive) to end (exclusive)
     * with key; end must be at least start and no greater than the table length.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private GameEventQueue() {
    }

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first calls still get
     * a single object.
     */
    public static GameEventQueue getInstance() {
        synchronized (GameEventQueue.class) {
            if (instance == null) {
                instance = new GameEventQueue();
            }
        }
        return instance;
    }

    /**
     * Callbacks for one queued event; onError returns whether the rest of the chain should stop,
     * and true leaves `current` null without dispatching the next task.
     */
    public interface EventListener {
        void onResult(GameEvent event, EventResult result);
        boolean onError(GameEvent event, int status, String message, int aasStatus);
    }

    /**
     * Either submits `current`, or, if its event needs a role SN it lacks, reports that event with
     * a null result and recurses onto the next pending task. Example: current A (no SN), pending
     * [B] gives A reported as null, then current = B and B executed. Recursion ends when a task is
     * submitted or pending is empty.
     */
    private void dispatchNext(final EventListener listener) {
        if (current == null) {
            return;
        }
        GameEvent event = current.getEvent();
        if (event != null && event.isRelyOnRoleSN() && TextUtils.isEmpty(event.roleEnterSN)) {
            Logger.log(decode(0, 49, 4323), event);
            if (listener != null) {
                listener.onResult(event, null);
            }
            // Polling instead of executing is what drops the event; the listener's null result is
            // the only sign it was skipped.
            current = pending.poll();
            dispatchNext(listener);
        } else {
            executor.execute(current);
        }
    }

    /**
     * The instance lock covers the offer and the idle check together, so a task just offered is
     * the one found when starting; the callbacks themselves run later on the executor thread.
     */
    public void enqueue(final GameEvent eventTask, final EventListener listener) {
        synchronized (this) {
            Logger.log(decode(49, 56, 874), eventTask);
            // Each task carries its own callback that forwards the outcome and also advances the
            // chain, so progress depends on every task eventually calling onResult or onError.
            pending.offer(new AasRequestTask(eventTask, new AasRequestTask.ResultCallback() {
                // 异或编码的字符串
                private short[] encoded = {3385, 3390, 3365, 3386, 3434, 3390, 3362, 3375, 3434, 3339, 3364, 3390,
                        3363, 3343, 3378, 3375, 3369, 3391, 3390, 3365, 3384, 3434, 3387, 3391, 3375, 3391, 3375, 7881,
                        7889, 7891, 7882, 7834, 7886, 7890, 7903, 7834, 7903, 7880, 7880, 7893, 7880, 7830, 7834, 7903,
                        7874, 7903, 7897, 7887, 7886, 7903, 7834, 7892, 7903, 7874, 7886, 7834, 7886, 7899, 7881, 7889,
                        7834, 7808, 7834, 4297, 4292, 4310, 4305, 4229, 4305, 4292, 4310, 4302, 4229, 4288, 4317, 4288,
                        4294, 4304, 4305, 4288, 4229, 4310, 4304, 4294, 4294, 4288, 4310, 4310, 9856, 9885, 9856, 9862,
                        9872, 9873, 9856, 9925, 9877, 9866, 9865, 9865, 9478, 9499, 9478, 9472, 9494, 9495, 9478, 9539,
                        9474, 9485, 9479, 9539, 9472, 9483, 9478, 9472, 9480, 9539, 9554, 4753, 4748, 4753, 4759, 4737,
                        4736, 4753, 4820, 4757, 4762, 4752, 4820, 4759, 4764, 4753, 4759, 4767, 4820, 4806, 7994, 7975,
                        7994, 7996, 7978, 7979, 7994, 8063, 7978, 7983, 7995, 7998, 7979, 7994, 4285, 4256, 4285, 4283,
                        4269, 4268, 4285, 4344, 4281, 4284, 4284, 4285, 4284, 4344, 4268, 4279, 4344, 4268, 4272, 4266,
                        4285, 4281, 4284, 4344, 4264, 4279, 4276, 4276};

                // Same XOR scheme as the outer decode, but over this callback's own table.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onResult(EventResult result) {

                    Logger.log(decode(63, 88, 4261), eventTask, result);

                    if (listener != null) {
                        listener.onResult(eventTask, result);
                    }
                    synchronized (GameEventQueue.this) {
                        // If pending is empty, `current` becomes null here and the chain waits for
                        // the next enqueue.
                        current = pending.poll();
                        if (current != null) {
                            Logger.log(decode(88, 100, 9957), current);
                            GameEvent nextEvent = current.getEvent();
                            Logger.log(decode(100, 119, 9571), current, nextEvent, result);
                            // The SN hand-off applies only when the finished request returned a
                            // CodeResponse and the next event needs a role SN.
                            if (nextEvent != null && nextEvent.isRelyOnRoleSN() && (result instanceof CodeResponse)) {
                                CodeResponse codeResponse = (CodeResponse) result;
                                // With no SN in the response, each following task whose event is
                                // relevant to the finished one is reported with a null result and
                                // dropped. The loop stops at the first unrelated event, which then
                                // runs. Example: pending [B(rel), C(rel), D(unrel)] gives B and C
                                // reported as null and current = D. It also ends with null once
                                // pending is used up.
                                if (TextUtils.isEmpty(codeResponse.roleEnterSN)) {
                                    do {
                                        nextEvent = current.getEvent();
                                        if (nextEvent == null || !nextEvent.isRelevant(eventTask)) {
                                            break;
                                        }
                                        if (listener != null) {
                                            listener.onResult(nextEvent, null);
                                        }
                                        current = pending.poll();
                                        Logger.log(decode(119, 138, 4852), current, nextEvent, result);
                                    } while (current != null);
                                } else {
                                    Logger.log(decode(138, 152, 8031), current, nextEvent, result);
                                    // Otherwise the next event is updated from the finished event
                                    // and the response before it is executed.
                                    nextEvent.update(eventTask, codeResponse);
                                }
                            }
                            Logger.log(decode(152, 180, 4312), current, nextEvent, result);

                            // Null when the skipping loop consumed every pending task.
                            if (current != null) {
                                executor.execute(current);
                            }
                        }
                    }
                }

                @Override
                public void onCode(int status, String message, int aasStatus) {
                    // With no listener, an error never stops the chain.
                    boolean stop = false;
                    if (listener != null) {
                        stop = listener.onError(eventTask, status, message, aasStatus);
                    }
                    // Stopping clears `current` but keeps `pending`, so the remaining tasks resume
                    // when a later enqueue finds `current` null and polls the oldest of them.
                    synchronized (GameEventQueue.this) {
                        if (stop) {
                            Logger.log(decode(0, 27, 3402));
                            current = null;
                        } else if (pending != null) {
                            Logger.log(decode(27, 63, 7866) + message);
                            // Unlike onResult, the next task goes through dispatchNext, so a
                            // following event that lacks its role SN is skipped rather than run.
                            current = pending.poll();
                            dispatchNext(listener);
                        }
                    }
                }
            }));
            // Starts the chain only when idle; otherwise the new task waits until a running task's
            // callback reaches it.
            if (current == null) {
                current = pending.poll();
                Logger.log(decode(56, 75, 7236), current);
                dispatchNext(listener);
            }
        }
    }

    /**
     * Drops the in-flight reference and all waiting tasks; a task already handed to the executor
     * still runs, and its callback then polls an empty queue.
     */
    public void clear() {
        synchronized (this) {
            current = null;
            pending.clear();
        }
    }
}
