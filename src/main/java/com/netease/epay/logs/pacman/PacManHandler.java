/*
 * Runs on the handler's looper as the front end of a log pipeline: it stores incoming log entries
 * in the local database, decides when to pull a batch back out, groups that batch by action name
 * and hands it to an UploadDispatcher running on a shared background thread, then handles the
 * messages that report results. The busy flag and lastRunTime are the shared state that keep at
 * most one upload in flight and space periodic uploads by config.executeInterval(). A self-posted
 * 1819 message re-arms the periodic check. Message 1821 uploads only the entries for a chosen list
 * of keys and is re-posted every second while another upload is in flight.
 */
package com.netease.epay.logs.pacman;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.netease.epay.logs.pacman.util.CollectionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PacManHandler extends Handler {

    /**
     * Character data read only through decode; each call site picks its own range and key.
     */
    private static short[] encodedChars = {95, 77, 65, 95, 77, 94, 77, 8004, 8005, 8056, 8030, 8008, 8008, 8014, 8024, 8024, 7953,
            7947, 8910, 8915, 8880, 8909, 8938, 8880, 8950, 8959, 8944, 8954, 8946, 8955, 8940, 5180, 5153, 5186, 5183,
            5144, 5186, 5124, 5133, 5122, 5128, 5120, 5129, 5150, 3321, 3314, 3327, 3321, 3313, 3295, 3298, 3327, 3321,
            3311, 3310, 3327, 3232, 3258, 5923, 5928, 5922, 5990, 5923, 5950, 5923, 5925, 5939, 5938, 5923, 5896, 5929,
            5937, 6361, 6340, 6311, 6362, 6397, 6311, 6369, 6376, 6375, 6381, 6373, 6380, 6395, 3735, 3735, 3735, 3735,
            3735, 3735, 3735, 3807, 3778, 3807, 3801, 3791, 3790, 3807, 3828, 3797, 3789, 3735, 3735, 3735, 3735, 3735,
            3735, 3735, 7105, 7132, 7103, 7106, 7141, 7103, 7161, 7152, 7167, 7157, 7165, 7156, 7139, 6235, 6266, 6264,
            6253, 6196, 6243, 6267, 6246, 6271, 6196, 6269, 6266, 6196, 6265, 6261, 6269, 6266, 6196, 6244, 6246, 6267,
            6263, 6257, 6247, 6247, 6197, 1305, 1336, 1315, 1343, 1342, 1337, 1328, 1399, 1316, 1343, 1336, 1314, 1339,
            1331, 1399, 1333, 1330, 1399, 1331, 1336, 1337, 1330, 1399, 1312, 1343, 1330, 1337, 1399, 1328, 1334, 1338,
            1330, 1399, 1342, 1316, 1399, 1336, 1313, 1330, 1317, 1398};

    // 后台线程，供分发器使用
    private static final HandlerThread workerThread = PacMan.createThread(decode(0, 7, 44));

    /**
     * Keys of the selective upload started by uploadSelected; cleared only when resetPending
     * receives code 1572, which also drops those keys from actionCache and PacMan.actions.
     */
    private List<String> pendingKeys;

    private Context context;
    private Config config;
    /**
     * Holds at most 5 entries in front of PacMan.actions and is filled by accessAction.
     */
    private LruCache<String, PacManAction> actionCache = new LruCache<>(5);

    // 消息进行时，不允许再发消息
    private boolean busy = false;
    // 上次日志上传发生的时间
    private long lastRunTime = -1;

    /**
     * Built in the constructor on the looper of the static workerThread, so every PacManHandler
     * sends its batches to the same background thread.
     */
    private UploadDispatcher dispatcher;

    PacManHandler(Context context, Looper looper, Config config) {
        super(looper);
        this.context = context;
        this.config = config;
        this.dispatcher = new UploadDispatcher(this, this.config, workerThread.getLooper());
    }

    /**
     * Checks the LRU cache first, then PacMan.actions, and caches a hit. When neither has the key
     * it returns null and caches nothing, so an action registered later is still found.
     */
    private PacManAction accessAction(String key) {
        PacManAction action = actionCache.get(key);
        if (action != null) {
            return action;
        }
        action = PacMan.actions.get(key);
        if (action != null) {
            actionCache.put(key, action);
        }
        return action;
    }

    /**
     * Only code 1572 discards the pending keys, and any other code just logs. With no pending keys
     * it returns early, so a repeated reset does nothing.
     */
    private void resetPending(int code) {
        if (PacMan.debug) {
            DebugLog.info(decode(18, 31, 8862), decode(7, 18, 7979) + code);
        }
        if (pendingKeys == null || pendingKeys.isEmpty()) {
            return;
        }
        if (code == 1572) {
            for (String key : pendingKeys) {
                actionCache.remove(key);
                PacMan.actions.remove(key);
            }
            this.pendingKeys.clear();
            this.pendingKeys = null;
        }
    }

    /**
     * A mirror action transforms the content once. If mirroring yields a value, the original
     * content is blanked so only the mirrored form is stored. An entry that already carries a
     * mirrored value is left unchanged.
     */
    private void saveRecord(LogEntry entry) throws IOException {
        PacManAction action = accessAction(entry.action);
        if (action instanceof MirrorPacManAction) {
            // 镜像成功后清空原始内容
            if (entry.mirrored == null) {
                entry.mirrored = ((MirrorPacManAction) action).mirror(entry.content);
                if (entry.mirrored != null) {
                    entry.content = "";
                }
            }
        }

        // Every stored entry triggers an upload check, but scheduleUpload only uploads when the
        // interval has passed and nothing is in flight.
        LogDatabase.getInstance(context).insert(entry);

        // 尝试进行消息的发送
        scheduleUpload();
    }

    /**
     * Writes status 2 for the given database ids, while markRetry writes status 1 for ids to be
     * sent again.
     */
    private void markSent(List<Long> ids) {
        LogDatabase.getInstance(context).updateStatusByIds(ids, 2);
    }

    private void markRetry(List<Long> ids) {
        LogDatabase.getInstance(context).updateStatusByIds(ids, 1);
    }

    /**
     * Groups entries into one ActionBatch per action name, and LinkedHashMap keeps the batches in
     * the order each name first appears. For entries named a, b, a the result is two batches: a
     * with two entries, then b. A batch's action is null when accessAction finds no action for the
     * name.
     */
    private Collection<ActionBatch> buildBatches(List<LogEntry> entries) {
        Map<String, ActionBatch> batchMap = new LinkedHashMap<>();
        for (LogEntry entry : entries) {
            ActionBatch batch = batchMap.get(entry.action);
            if (batch == null) {
                batch = new ActionBatch();
                batch.name = entry.action;
                batch.action = accessAction(entry.action);
                batchMap.put(entry.action, batch);
            }
            batch.add(entry);
        }
        return batchMap.values();
    }

    /**
     * Called after a record is saved, after the database is fetched (1814) and when the 1819 timer
     * fires.
     */
    private void scheduleUpload() {
        if (PacMan.debug) {
            DebugLog.debug(decode(31, 44, 5228), decode(44, 58, 3226) + isBusy());
        }
        // 没有正在进行的发送请求，并且距离上次发送大于一定时间间隔，那么进行数据的上传
        if (isUploadDue() && !isBusy()) {
            // When PacMan is unavailable, busy stays clear so a later check can upload; otherwise
            // uploadBatch sets busy until a 1818 or 1820 message clears it.
            if (!PacMan.inst().isAvailable()) {
                // PacMan 不可用时不标记为忙碌
                busy = false;
                return;
            }
            // 将日志记录提交到工作线程
            uploadBatch();

            if (PacMan.debug) {
                DebugLog.debug(decode(31, 44, 5228), decode(58, 72, 5958));
            }
        }
    }

    /**
     * Sets busy and lastRunTime before reading the database, then re-arms the 1819 timer one
     * interval ahead so a periodic check happens even if no new entries arrive. If the query fails
     * or returns nothing, busy is cleared at once. Otherwise it stays set until a 1818 or 1820
     * message clears it.
     */
    private void uploadBatch() {
        if (PacMan.debug) {
            DebugLog.info(decode(72, 85, 6281), decode(85, 109, 3770));
        }
        // 标记为正在发送，防止重复发送
        busy = true;
        lastRunTime = System.currentTimeMillis();

        // 为下一次发送定时
        if (hasMessages(1819)) {
            removeMessages(1819);
        }
        sendEmptyMessageDelayed(1819,
                config.executeInterval());

        try {
            List<LogEntry> entries = null;
            // Caps how many entries one periodic run reads and sends.
            int batchTop = config.batchSize();
            try {
                entries = LogDatabase.getInstance(context).getAllTrimmed(batchTop);
            } catch (Exception e) {
                // 本地数据库查询消息出错
                config.handleException(PacManException.of(e));
            }
            if (CollectionUtil.isEmpty(entries)) {
                busy = false;
                return;
            }
            // 按类型分批抽取
            Collection<ActionBatch> batches = buildBatches(entries);
            // Here 1816 carries arg1 0, whereas uploadSelected sends the same code with arg1 1572.
            Message message = dispatcher.obtainMessage(1816, batches);
            // 发送到工作线程进行发送
            message.sendToTarget();
        } catch (Exception e) {
            config.handleException(e);
        }
    }
    /**
     * 执行删除日志任务
     *
     * @param ids 待删除记录id列表
     */
    private void deleteRecords(List<Long> ids) {
        // A null or empty id list skips the database call.
        if (CollectionUtil.isEmpty(ids)) {
            return;
        }
        // 执行删除已上传记录
        LogDatabase.getInstance(context).deleteByIds(ids);
    }

    /**
     * 获取数据库实例后尝试上传
     */
    private void flushAndSchedule() {
        LogDatabase.getInstance(context);
        // 获取数据库实例以后要尝试进行一次消息发送
        scheduleUpload();
    }

    /**
     * The keys are copied into pendingKeys before the busy check, so a later 1820 with arg1 1572
     * can clear them. While another upload is in flight the request is re-posted as 1821 after
     * 1000 ms. Any earlier deferred request is removed first, so only the latest key list waits.
     */
    private void uploadSelected(List<String> keys) {
        // PacMan 不可用时不上传
        if (!PacMan.inst().isAvailable()) {
            DebugLog.info(decode(109, 122, 7057), decode(122, 148, 6164));
            return;
        }
        pendingKeys = new ArrayList<>(keys);

        // 移除定期上传消息
        removeMessages(1819);

        boolean hasPreviousPending = isBusy();

        // 移除之前挂起的消息
        removeMessages(1821);

        if (hasPreviousPending) {
            // 挂起
            sendMessageDelayed(obtainMessage(1821, keys),
                    1000);
        } else {
            // Any failure from marking busy through sending 1816 clears busy in the catch, so
            // later uploads are not blocked. The 1816 sent here carries arg1 1572, which tells it
            // apart from the periodic upload.
            try {
                // 标记为正在发送
                busy = true;
                // 获取指定key的日志
                List<LogEntry> entries = LogDatabase.getInstance(context)
                        .getByNames(keys);
                // An empty result ends the request at once and clears the pending keys through
                // resetPending(1572).
                if (entries.isEmpty()) {
                    DebugLog.info(decode(109, 122, 7057), decode(148, 189, 1367));
                    // 数据库里没有日志，撤销等待发送的日志
                    busy = false;
                    resetPending(1572);
                    return;
                }
                // 按照类型分批抽取
                Collection<ActionBatch> batches = buildBatches(entries);

                // 上传进行的标识
                Message uploadMessage = dispatcher
                        .obtainMessage(1816,
                                1572, 0, batches);
                // 发送
                uploadMessage.sendToTarget();
            } catch (Exception e) {
                // 出错时解除发送标记
                busy = false;
                config.handleException(PacManException.of(e));
            }
        }
    }

    boolean isBusy() {
        return busy;
    }

    /**
     * True when more than executeInterval ms have passed since the last upload started.
     * lastRunTime starts at -1, so the first check is due at once. With an interval of 60000 and a
     * last run at 1000, a call at 61001 gives 60000, not greater, so it is not due, while 61002
     * is.
     */
    boolean isUploadDue() {
        // 达到最定期发送的条件
        return System.currentTimeMillis() - lastRunTime > config
                .executeInterval();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // 1817, 1818 and 1822 carry lists of database ids to delete, to mark for retry or to
            // mark as sent. Only 1818 and 1820 clear busy for an upload that was handed to the
            // dispatcher.
            switch (msg.what) {
                case 1817:
                    // A payload that is not a List is ignored rather than cast.
                    if (msg.obj instanceof List) {
                        deleteRecords((List<Long>) msg.obj);
                    }
                    break;
                case 1818:
                    busy = false;
                    if (msg.obj instanceof List) {
                        // 日志需要进行重发
                        markRetry((List<Long>) msg.obj);
                    }
                    break;
                case 1822:
                    if (msg.obj instanceof List) {
                        markSent((List<Long>) msg.obj);
                    }
                    break;
                case 1821:
                    uploadSelected((List<String>) msg.obj);
                    break;
                case 1814:
                    flushAndSchedule();
                    break;
                case 1815:
                    saveRecord((LogEntry) msg.obj);
                    break;
                case 1819:
                    scheduleUpload();
                    break;
                case 1820:
                    busy = false;
                    resetPending(msg.arg1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure, including a bad cast or a database error, is passed to config instead
            // of escaping handleMessage.
            config.handleException(PacManException.of(e));
        }
    }
    /**
     * Builds a string of end - start characters by XORing each element of encodedChars in that
     * range with key; start is inclusive and end exclusive.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
