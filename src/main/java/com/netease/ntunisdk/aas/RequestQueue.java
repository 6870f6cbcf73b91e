/*
 * Runs game event requests one at a time through a process-wide singleton. enqueue wraps each
 * event in a RequestRunner and appends it to pending, and work starts only when nothing is
 * current. Each runner executes on a single background thread, and its success or failure callback
 * polls the next runner, so the chain moves on only from completion callbacks. Events that rely on
 * a role serial number are skipped with a null-response success, updated from the previous
 * response, or sent as they are. current and pending are shared between enqueue, clear and those
 * callbacks.
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.event.RequestRunner;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

//事件请求队列，串行化，按序处理
public class RequestQueue {
    private static RequestQueue instance;
    private static short[] encodedText = {2586, 2567, 2586, 2588, 2570, 2571, 2586, 2614, 2584, 2577, 2576, 2573,
            2586, 2614, 2577, 2569, 2590, 2579, 2582, 2587, 2618, 2569, 2586, 2577, 2571, 9338, 9319, 9338, 9340, 9322,
            9323, 9338, 9302, 9336, 9329, 9328, 9325, 9338, 9302, 9329, 9321, 9342, 9331, 9334, 9339, 9306, 9321, 9338,
            9329, 9323, 9279, 9253, 9279, 9339, 9334, 9324, 9340, 9342, 9325, 9339, 9279, 9334, 9329, 9321, 9342, 9331,
            9334, 9339, 9279, 9338, 9321, 9338, 9329, 9323, 8564, 8539, 8513, 8540, 8560, 8525, 8528, 8534, 8512, 8513,
            8538, 8519, 8469, 8470, 8469, 8528, 8525, 8528, 8534, 8512, 8513, 8528, 4444, 4417, 4444, 4442, 4428, 4429,
            4444, 4377, 4440, 4439, 4445, 4377, 4442, 4433, 4444, 4442, 4434, 4377, 4362};
    /**
     * Runners waiting to run, in enqueue order; current is the one in flight, and null means the
     * queue is idle, so the next enqueue starts work.
     */
    private final ArrayDeque<RequestRunner> pending = new ArrayDeque<>();
    private RequestRunner current;

    /**
     * One worker thread, so at most one runner executes at a time, and runners start in the order
     * they are handed over.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        // Char index of the result is encodedText[start + index] ^ key, giving end - start chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedText[start + index] ^ key);
        }
        return new String(chars);
    }

    private RequestQueue() {
    }

    /**
     * The class lock makes creation happen once, so every caller shares the same pending deque and
     * current runner.
     */
    public static RequestQueue getInstance(){
        synchronized(RequestQueue.class){
            if(instance == null){
                instance = new RequestQueue();
            }
        }
        return instance;
    }

    private void processNext(ResultCallback2 callback) {
        AasLogger.debugFormatted(decode(0, 25, 2687), current);
        if (current == null) {
            return;
        }
        GameEvent event = current.event;
        // A runner is sent when it has no event, when its event does not rely on the role serial
        // number, or when it already has a roleEnterSN; otherwise it cannot be sent yet.
        if (event == null || !event.isRelyOnRoleSN() || !TextUtils.isEmpty(event.roleEnterSN)) {
            executor.execute(current);
        } else {
            AasLogger.debugFormatted(decode(25, 74, 9247), event);
            if (current.queueCallback != null) {
                // The unsendable event is reported to its own callback as a success with a null
                // response, then the next runner is tried recursively, so a run of such events is
                // drained until one can be sent or pending is empty.
                current.queueCallback.onSuccess(event, null);
            }
            current = pending.poll();
            processNext(callback);
        }
    }

    public final void enqueue(final GameEvent event, final ResultCallback2 callback) {
        // Guards pending and current against concurrent enqueue and clear calls on this instance.
        synchronized (this) {
            AasLogger.debug(decode(74, 96, 8501), event);
            // event and callback are captured, so this runner's completion reports on its own
            // event; each follow-up event it skips goes to that event's own queueCallback.
            pending.offer(new RequestRunner(event, new RequestRunner.Callback2() {
                private final short[] encodedText = {6047, 6040, 6019, 6044, 6092, 6040, 6020, 6025, 6092, 6061,
                        6018, 6040, 6021, 6057, 6036, 6025, 6031, 6041, 6040, 6019, 6046, 6092, 6045, 6041, 6025, 6041,
                        6025, 4258, 4282, 4280, 4257, 4337, 4261, 4281, 4276, 4337, 4276, 4259, 4259, 4286, 4259, 4349,
                        4337, 4276, 4265, 4276, 4274, 4260, 4261, 4276, 4337, 4287, 4276, 4265, 4261, 4337, 4261, 4272,
                        4258, 4282, 4337, 4331, 4337, 9822, 9811, 9793, 9798, 9746, 9798, 9811, 9793, 9817, 9746, 9815,
                        9802, 9815, 9809, 9799, 9798, 9815, 9746, 9793, 9799, 9809, 9809, 9815, 9793, 9793, 4926, 4899,
                        4926, 4920, 4910, 4911, 4926, 4987, 4907, 4916, 4919, 4919, 8542, 8515, 8542, 8536, 8526, 8527,
                        8542, 8475, 8538, 8533, 8543, 8475, 8536, 8531, 8542, 8536, 8528, 8475, 8458, 2305, 2332, 2305,
                        2311, 2321, 2320, 2305, 2372, 2309, 2314, 2304, 2372, 2311, 2316, 2305, 2311, 2319, 2372, 2390,
                        6527, 6498, 6527, 6521, 6511, 6510, 6527, 6458, 6511, 6506, 6526, 6523, 6510, 6527, 4531, 4526,
                        4531, 4533, 4515, 4514, 4531, 4598, 4535, 4530, 4530, 4531, 4530, 4598, 4514, 4537, 4598, 4514,
                        4542, 4516, 4531, 4535, 4530, 4598, 4518, 4537, 4538, 4538};

                // 解码混淆的字符串常量
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedText[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public final void onSuccess(EventData response) {
                    AasLogger.debugFormatted(decode(63, 88, 9778), event, response);
                    if (callback != null) {
                        callback.onSuccess(event, response);
                    }
                    // The caller's callback runs before the lock is taken, as it may take the event
                    // store's lock.
                    synchronized (RequestQueue.this) {
                        // The next runner becomes current; if none is left, current stays null and the
                        // queue idles until the next enqueue.
                        current = pending.poll();
                        if (current != null) {
                            AasLogger.debugFormatted(decode(88, 100, 4955), current);
                            GameEvent processEvent = current.event;
                            AasLogger.debugFormatted(decode(100, 119, 8507),
                                    current, processEvent, response);
                            // Only a successful AasResponse can settle a following event that relies
                            // on the role serial number.
                            if (processEvent != null && processEvent.isRelyOnRoleSN() && response instanceof AasResponse) {
                                AasResponse aasResponse = (AasResponse) response;
                                // An empty roleSN means the events that follow cannot be sent: each
                                // leading event that isRelevant to the finished one is reported as a
                                // null-response success and dropped, stopping at the first unrelated
                                // event or when pending runs out.
                                if (TextUtils.isEmpty(aasResponse.roleSN)) {
                                   do {
                                       processEvent = current.event;
                                       if(processEvent == null || !processEvent.isRelevant(event)){
                                           break;
                                       }
                                       if (current.queueCallback != null) {
                                           current.queueCallback.onSuccess(processEvent, null);
                                       }
                                       current = pending.poll();
                                       AasLogger.debugFormatted(decode(119, 138, 2404), current, processEvent, response);
                                   } while (current != null);
                                } else {
                                    AasLogger.debugFormatted(decode(138, 152, 6426), current, processEvent, response);
                                    // With a roleSN present, the next event takes its data from the
                                    // finished event and this response before it runs.
                                    processEvent.update(event, aasResponse);
                                }
                            }
                            AasLogger.debugFormatted(decode(152, 180, 4566), current, processEvent, response);
                            if (current != null) {
                                // The runner goes straight to the executor here, not through
                                // processNext.
                                executor.execute(current);
                            }
                        }
                    }
                }

                // 回调返回 true 时清空当前请求，不再继续处理队列
                @Override
                public final void onFailure(int errorCode, String errorDesc, int retryCount) {
                    // Returning true from onError halts processing: current becomes null but
                    // pending keeps its runners, which resume on the next enqueue. Returning false
                    // drops the failed event and moves on to the next runner.
                    boolean halt = callback != null && callback.onError(event, errorCode, errorDesc, retryCount);
                    synchronized (RequestQueue.this) {
                        if (halt) {
                            AasLogger.debug(decode(0, 27, 6124));
                            current = null;
                        } else {
                            AasLogger.debug(decode(27, 63, 4305) + errorDesc);
                            current = pending.poll();
                            processNext(callback);
                        }
                    }
                }
            }));
            pending.peekLast().queueCallback = callback;
            // Starts processing only when idle; while a runner is in flight, the new one waits for
            // that runner's callback to poll it.
            if (current == null) {
                current = pending.poll();
                AasLogger.debug(decode(96, 115, 4409), current);
                processNext(callback);
            }
        }
    }

    public final void clear() {
        synchronized (this) {
            // With current null, the next enqueue starts work at once instead of waiting for a
            // callback.
            current = null;
            pending.clear();
        }
    }

    public interface ResultCallback2 {
        void onSuccess(GameEvent event, EventData response);

        boolean onError(GameEvent event, int errorCode, String errorDesc, int retryCount);
    }
}
