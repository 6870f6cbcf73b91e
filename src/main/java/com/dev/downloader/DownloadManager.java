/*
 * Schedules download jobs described as JSON. Client commands are parsed on the Worker client
 * thread and sent to the start, cancel, config, power-mode and option handlers. Started jobs wait
 * in a priority queue of SubStore. A -201 message takes the head, builds a GroupTask, rejects
 * duplicates and bad parameters, and runs it, with at most MAX_ING_CNT jobs running at once. When
 * a task finishes it posts -202, which removes it from ingJob and falls through to schedule the
 * next waiting job. The queue, idSet and ingJob are static, are created only in init, and init
 * must run first or most entry points log and return.
 */
package com.dev.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dev.downloader.adapter.CancelCallbackAdapter;
import com.dev.downloader.adapter.ConfigFailCallbackAdapter;
import com.dev.downloader.callback.DownloadJobCallback;
import com.dev.downloader.callback.TaskDoneCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.GlobalOptions;
import com.dev.downloader.model.SpeedStatistics;
import com.dev.downloader.model.SubStore;
import com.dev.downloader.task.GroupTask;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.ConnectivityUtil;
import com.dev.downloader.utils.ContextRef;
import com.dev.downloader.utils.LifeCycleUtil;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.NetworkTimeoutRetryUtil;
import com.dev.downloader.utils.SpUtil;
import com.netease.ntunisdk.modules.api.ModulesManager;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.PriorityQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();

    // 优先级队列
    private static PriorityQueue<SubStore> queue;
    /**
     * Holds the downloadid of each task that produce accepted and that has not yet called onDone,
     * so a second job with the same id is rejected while the first is live.
     */
    private static HashSet<String> idSet;
    /**
     * Tasks that have been started and not yet removed. Entries leave on a -202 completion message
     * or when -203 cancels them, and the size is checked against MAX_ING_CNT before any new start.
     */
    private static HashSet<GroupTask> ingJob;

    // 编码后的字符串数据，由 decode 按区间还原
    private static short[] ENCODED_STRINGS = {30076, 30077, 30054, 30002, 30075, 30076, 30075, 30054, -26733, -26734, -26743, -26659,
            -26732, -26733, -26732, -26743, 18666, 18664, 18659, 18658, 17594, 17593, 17569, 23102, 23093, 23102, 23081,
            23100, 23074, 23163, 23094, 23092, 23103, 23102, 23163, 23084, 23090, 23095, 23095, 23163, 23093, 23092,
            23087, 23163, 23096, 23091, 23098, 23093, 23100, 23102, 23163, 23084, 23091, 23102, 23093, 23163, 23091,
            23098, 23080, 23163, 23089, 23092, 23097, 23163, 23081, 23086, 23093, 23093, 23090, 23093, 23100, 29951,
            29890, 29906, 29913, 29892, 29923, 29940, 29947, 29840, 29926, 29909, 29890, 29891, 29913, 29919, 29918,
            29834, 29840, 29827, 29854, 29827, 29854, 29826, 30553, 30554, 30536, 30558, 30491, 30557, 30546, 30551,
            30558, 30491, 30557, 30548, 30551, 30559, 30558, 30537, 30465, 30491, 4944, 4945, 4938, 4894, 4951, 4944,
            4951, 4938, -8397, -8414, -8409, -8389, -8386, -8396, -8394, -8413, -8398, -8329, -8397, -8392, -8416,
            -8391, -8389, -8392, -8394, -8397, -8386, -8397, -8339, -8329, -13518, -13517, -13528, -13444, -13515,
            -13518, -13515, -13528};

    /**
     * Orders higher priority first and breaks ties by ascending order. For example,
     * compare(priority 5, priority 3) gives 3 - 5 = -2, so the priority-5 job is polled first;
     * with equal priority, orders 1 and 2 give 1 - 2 = -1, so order 1 goes first.
     */
    private static final Comparator<SubStore> comparator =  new Comparator<SubStore>() {
        @Override
        public int compare(SubStore e1, SubStore e2) {
            int delta = e2.priority - e1.priority;
            return delta == 0 ? e1.order - e2.order : delta;
        }
    };

    private static boolean init = false;
    private static boolean debug = false;

    /**
     * Only one GroupTask runs at a time; later jobs stay queued until a -202 arrives.
     */
    private static final int MAX_ING_CNT = 1;

    public static void init(Context context) {
        init(context, false);
    }

    /**
     * 管理器初始化
     * @param context 通常是用 application的context
     * @param trulyDebug 功能默认开关
     */
    public static void init(Context context, boolean trulyDebug) {
        // The debug flag is assigned before the init guard, so a repeated init call still changes
        // it while the rest of the setup runs only once.
        debug = trulyDebug;

        if (init) return;
        ModulesManager.getInst().init(context);

        // The initial capacity of 5 only sizes the backing array; the queue grows as jobs are
        // added.
        queue = new PriorityQueue<>(5, comparator);
        idSet = new HashSet<>();
        ingJob = new HashSet<>();
        /**
         * 初始化线程工作
         * MessageHandler 注册到 worker 消息回调
         */
        Worker.registerCallback(Worker.getClientInstance(), new MessageHandler());
        GlobalOptions.init(context);
        ConnectivityUtil.init(context);
        NetworkTimeoutRetryUtil.getInstance();
        LogUtil.init(context);
        SpUtil.init(context);
        ContextRef.getInstance(context);
        LifeCycleUtil.registerLifeCycle(context);

        SpeedStatistics.init();

        // The flag is set only after every helper has been initialised, so entry points that check
        // it never see a half-built manager.
        init = true;
        LogUtil.i(TAG, decode(71, 94, 29872));
        // The log line has the app's external files directory appended to the decoded prefix.
        LogUtil.i(TAG, decode(94, 112, 30523) + context.getExternalFilesDir(null));
    }

    /**
     * 外部接口
     * @param message json 字符串
     * @param callback 回调 客户 实现
     */
    public static void process(final String message, final DownloadJobCallback callback) {
        /**
         * 没有初始化不处理
         */
        if (!init) {
            // Before init the command is dropped after logging, and the caller's callback is never
            // invoked.
            LogUtil.e(TAG, decode(112, 120, 4926));
            return;
        }
        /**
         * 其余都在 worker 中
         */
        Worker.getClientInstance().post(new Runnable() {
            // 编码后的指令字符串数据，由 decodeAction 按区间还原
            private final short[] encodedActions = {-22004, -22012, -21995, -22007, -22002, -22011, -21976, -22011, -24329, -24321,
                    -24338, -24334, -24331, -24322, -24333, -24322, -19038, -19031, -19023, -19032, -19030, -19031,
                    -19033, -19038, -19102, -19095, -19087, -19096, -19094, -19095, -19097, -19102, -19099, -19097,
                    -19096, -19099, -19101, -19094, -21318, -21327, -21335, -21328, -21326, -21327, -21313, -21318,
                    -21329, -21333, -21317, -21333, -21317, -21315, -21326, -21317, -21313, -21332, -17723, -17714,
                    -17706, -17713, -17715, -17714, -17728, -17723, -17726, -17728, -17713, -17726, -17724, -17715,
                    -17728, -17715, -17715, -25928, -25933, -25941, -25934, -25936, -25933, -25923, -25928, -25931,
                    -25934, -25931, -25944, -22513, -22524, -22500, -22523, -22521, -22524, -22518, -22513, -22519,
                    -22524, -22498, -22523, -22513, -20099, -20106, -20114, -20105, -20107, -20106, -20104, -20099,
                    -20118, -20100, -20115, -20106, -20119, -20115, -20112, -20106, -20105, -20118, -18302, -18295,
                    -18287, -18296, -18294, -18295, -18297, -18302, -18303, -18301, -18286, -18295, -18282, -18286,
                    -18289, -18295, -18296, -18283, -17746, -17755, -17731, -17756, -17754, -17755, -17749, -17746,
                    -17732, -17745, -17736, -17735, -17757, -17755, -17756};

            @Override
            public void run() {
                try {
                    // The raw command JSON is logged before parsing, so it is logged even when it
                    // turns out to be malformed.
                    LogUtil.i(TAG, message);
                    JSONObject jsonObject = new JSONObject(message);
                    // The action is read from one key and falls back to a second key when the
                    // first is absent. If both are missing, optString yields an empty string, no
                    // branch matches and the command is ignored.
                    String action = jsonObject.optString(decodeAction(0, 8, -21919), jsonObject.optString(decodeAction(8, 16, -24422)));

                    // Every branch compares the decoded action name without regard to case, and
                    // the first match wins.
                    if (decodeAction(16, 24, -19002).equalsIgnoreCase(action)) {
                        /**
                         * 调用 DownloadManager 中的 start
                         */
                        DownloadManager.start(jsonObject, callback);
                    } else if (decodeAction(24, 38, -19194).equalsIgnoreCase(action)) {
                        DownloadManager.cancelActive(callback);
                    } else if (decodeAction(38, 56, -21282).equalsIgnoreCase(action)) {
                        DownloadManager.cancelPending(callback);
                    } else if (decodeAction(56, 73, -17759).equalsIgnoreCase(action)) {
                        DownloadManager.cancelAll(callback);
                    } else if (decodeAction(73, 85, -25892).equalsIgnoreCase(action)) {
                        DownloadManager.initConfig(jsonObject, callback);
                    } else if (decodeAction(85, 98, -22421).equalsIgnoreCase(action)) {
                        energyMode(jsonObject);
                    } else if (decodeAction(98, 116, -20199).equalsIgnoreCase(action)) {
                        DownloadManager.setOptions(jsonObject);
                    } else if (decodeAction(116, 134, -18202).equalsIgnoreCase(action) || decodeAction(134, 149, -17718).equalsIgnoreCase(action)) {
                        DownloadManager.getOptions(jsonObject, callback);
                    }

                } catch (JSONException e) {
                    // Malformed JSON, or a JSONException thrown by setOptions or getOptions, is
                    // only printed and no callback is made.
                    e.printStackTrace();
                }

            }

            // 按区间异或还原字符串
            private String decodeAction(int start, int end, int key) {
                // Each output char is encodedActions[start + index] XOR key, with end exclusive,
                // so decodeAction(0, 8, ...) yields 8 characters.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedActions[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * 入队
     * @param jsonObject 任务 json
     * @param callback 需要向外层 回调 的函数句柄
     */
    public static void start(JSONObject jsonObject, final DownloadJobCallback callback) {
        if (!init) {
            LogUtil.e(TAG, decode(142, 150, -13476));
            return;
        }
        // Adding to the queue does not start anything by itself; the -201 message asks the worker
        // to try scheduling.
        queue.add(new SubStore(jsonObject, callback));
        Worker.getClientInstance().sendEmptyMessage(-201);
    }

    /**
     * 从队列中出列组装task返回
     * @param poll SubStore
     */
    private static GroupTask produce(SubStore poll) {
        final GroupTask groupTask = new GroupTask(poll.jsonObject, poll.callback);
        // Compares against ids of jobs that are still live, not against jobs that are still
        // queued.
        boolean flag = idSet.contains(groupTask.base.downloadid);
        /**
         * 如果任务已在列表中不执行
         */
        if (flag) {
            // Reports the duplicate through the task's failure path, with the id appended to the
            // decoded message, and drops the job.
            groupTask.checkFail(decode(120, 142, -8361) + groupTask.base.downloadid);
            return null;
        }

        // check(false) returns Ready only when the task parameters are usable; any other state is
        // reported with the task's error text.
        ErrorState errorState = groupTask.check(false);
        /**
         * 任务参数检查
         */
        if (ErrorState.Ready != errorState) {
            groupTask.checkFail(groupTask.error, errorState);
            return null;
        }

        // The id is registered only after both checks pass, so a rejected job leaves no entry
        // behind.
        idSet.add(groupTask.base.downloadid);
        groupTask.setTaskDoneCallback(new TaskDoneCallback() {
            @Override
            public void onDone() {
                // 本线程跑worker任务完毕发送消息
                Message.obtain(Worker.getClientInstance(), -202, groupTask).sendToTarget();
                idSet.remove(groupTask.base.downloadid);
            }
        });
        return groupTask;
    }

    private static void energyMode(JSONObject jsonObject) {
        // Energy mode is enabled only when the mode value matches the decoded word ignoring case;
        // any other value, or a missing key, selects false.
        String mode = jsonObject.optString(decode(16, 20, 18567));
        boolean energy = mode.equalsIgnoreCase(decode(20, 23, 17622));
        energyMode(energy);
    }

    public static boolean energyMode(boolean energy) {
        // The mode cannot change while any job is active; the call logs and returns false, and the
        // one-argument caller ignores that result.
        if (!ingJob.isEmpty()) {
            LogUtil.e(TAG, decode(23, 71, 23131));
            return false;
        }
        Worker.changeMode(energy);
        return true;
    }

    public static void initConfig(final JSONObject jsonObject, final DownloadJobCallback callback) {
        Worker.getClientInstance().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. A null result is ignored, and only a model flagged
                // useDefault reports CfgFileDownloadFailed to the callback.
                ConfigModel configModel = ConfigModel.createAndFetch(jsonObject);
                if (configModel != null
                        && configModel.useDefault) { // 这里处理配置初始化错误
                    ConfigFailCallbackAdapter.callbackState(callback, ErrorState.CfgFileDownloadFailed);
                }
            }
        });
    }

    public static void setOptions(JSONObject jsonObject) throws JSONException {
        GlobalOptions.set(jsonObject);
    }

    public static void getOptions(JSONObject json, DownloadJobCallback callback) throws JSONException {
        // With a null callback nothing happens. Otherwise GlobalOptions.get fills the same json
        // object, which is then handed back through onFinish.
        if (null != callback) {
            GlobalOptions.get(json);
            callback.onFinish(json);
        }
    }

    public static void cancelActive(DownloadJobCallback callback) {
        if (!init) {
            LogUtil.e(TAG, decode(0, 8, 29970));
            return;
        }
        // Cancellation is done later on the worker thread, where MessageHandler handles -203.
        Message.obtain(Worker.getClientInstance(), -203, callback).sendToTarget();
    }

    public static void cancelPending(DownloadJobCallback callback) {
        if (!init) {
            LogUtil.e(TAG, decode(8, 16, -26627));
            return;
        }
        // The waiting queue is drained on the worker thread by the -204 handler.
        Message.obtain(Worker.getClientInstance(), -204, callback).sendToTarget();
    }

    public static void cancelAll(DownloadJobCallback callback) {
        // Messages reach the handler in send order, so the queue is emptied before the active
        // tasks are cancelled.
        cancelPending(callback);
        cancelActive(callback);
    }

    public static String getCurrentSessionId() {
        // ingJob is null before init, so callers get an empty string instead of a failure.
        if (null == ingJob) {
            return "";
        }
        for (GroupTask task : ingJob) {
            // Tasks in state -100 are skipped; the first other task's sessionId is returned, or an
            // empty string if there is none.
            if (-100 != task.state) {
                return task.sessionId.value();
            }
        }
        return "";
    }

    public static boolean debugOpen() {
        return debug;
    }

    // 按区间异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Same scheme as decodeAction: each stored short is XORed with the key, over the
            // half-open range [start, end).
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * worker 线程的消息处理：调度队列中的任务、任务完成、取消以及前后台切换
     */
    private static class MessageHandler implements Handler.Callback {

        // 编码后的日志字符串数据，由 decodeLog 按区间还原
        private static short[] ENCODED_LOG = {25527, 25531, 25506, 25594, 25529, 25524, 25518, 25594, 25512, 25535, 25531, 25529,
                25522};

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case -202: {
                    // 两个地方删除 ingJob
                    GroupTask groupTask = (GroupTask) msg.obj;
                    // There is no break after this case, so control falls into -201 and
                    // immediately tries to start the next waiting job.
                    DownloadManager.ingJob.remove(groupTask);
                }
                case -201: {
                    // At the cap the queue is left untouched; the next -202 retries the
                    // scheduling.
                    if (DownloadManager.ingJob.size() >= MAX_ING_CNT) {
                        LogUtil.i(TAG, decodeLog(0, 13, 25562));
                    } else {
                        SubStore poll = DownloadManager.queue.poll();
                        if (null != poll) {
                            // A null result means the job was a duplicate or failed its checks; it
                            // has already been polled, so it is dropped and not retried.
                            GroupTask groupTask = produce(poll);
                            if (null != groupTask) {
                                DownloadManager.ingJob.add(groupTask);
                                groupTask.start();
                            } else if (!DownloadManager.queue.isEmpty()) {
                                Worker.getClientInstance().sendEmptyMessage(-201);
                            }
                            // erase runs whether or not the task started, so each polled SubStore
                            // is erased exactly once.
                            poll.erase();
                        }
                    }
                    break;
                }
                case -203: {
                    boolean canceled = false;
                    Iterator<GroupTask> iterator = ingJob.iterator();
                    // Removal goes through the iterator so the set can shrink during the loop
                    // without ConcurrentModificationException. Tasks in state -100 are kept.
                    while (iterator.hasNext()) {
                        GroupTask task = iterator.next();
                        if (-100 != task.state) {
                            canceled = true;
                            iterator.remove();
                            task.cancel();
                        }
                    }
                    if (!canceled) {
                        // The callback is notified only when nothing was cancelled; a successful
                        // cancel sends no message from here.
                        CancelCallbackAdapter.callbackState((DownloadJobCallback) msg.obj, ErrorState.Cancel_But_No_Downloading);
                    }
                    break;
                }
                case -204: {
                    boolean canceled = false;
                    // Drains the whole queue and cancels each waiting SubStore; none of them
                    // reaches produce afterwards.
                    while (!DownloadManager.queue.isEmpty()) {
                        SubStore poll = DownloadManager.queue.poll();
                        if (null != poll) {
                            canceled = true;
                            poll.cancel();
                        }
                    }
                    DownloadJobCallback callback = (DownloadJobCallback) msg.obj;
                    if (!canceled) {
                        // Exactly one status reaches the callback: Cancel_But_No_Waiting when the
                        // queue was already empty, otherwise JobQueueClear.
                        CancelCallbackAdapter.callbackState(callback, ErrorState.Cancel_But_No_Waiting);
                    } else {
                        CancelCallbackAdapter.callbackState(callback, ErrorState.JobQueueClear);
                    }
                    break;
                }
                case -205: {
                    for (GroupTask task : DownloadManager.ingJob ) {
                        // Every active task receives appSwitch, including tasks in state -100.
                        task.appSwitch();
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }

        // 按区间异或还原字符串
        private static String decodeLog(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                // Same scheme over ENCODED_LOG: each char is the stored short XOR key, with end
                // exclusive, so (0, 13) gives 13 characters.
                chars[index] = (char) (ENCODED_LOG[start + index] ^ key);
            }
            return new String(chars);
        }

    }

}
