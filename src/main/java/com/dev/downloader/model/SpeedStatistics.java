/*
 * Measures per-domain download throughput and periodically flags mirror addresses that are slower
 * than the fastest one. Running downloads register a SpeedRecord, and calling update folds it into
 * that domain's StatisticsRecord; speed combines the folded totals with records still in progress.
 * start schedules a repeating -400 message on the logger worker, whose callback logs total speed,
 * checks every config's mirrors, resets the statistics and reposts itself. stop cancels that loop
 * and posts -401 to reset. The shared static maps are only touched by synchronized static methods,
 * except in the check path, which reads them through speed.
 */
package com.dev.downloader.model;

import android.os.Handler;
import android.os.Message;

import com.dev.downloader.task.GroupTask;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class SpeedStatistics {
    /**
     * Character data for log text and labels; each use reads one slice and XORs it with its own
     * key in decodeString.
     */
    private static short[] stringTable = {-15979, -15970, -15977, -15976, -15976, -15981, -15974, -15914, -15955, -199, -188,
            -237, -243, -240, -244, -188, -245, -246, -248, -227, -188, -245, -246, -255, -188, -247, -243, -234, -234,
            -245, -234, -188, -248, -255, -254, -240, -184, -188, -248, -245, -237, -188, -233, -236, -255, -255, -256,
            -188, -249, -245, -246, -240, -234, -245, -248, -188, -237, -243, -248, -248, -188, -246, -245, -240, -188,
            -234, -239, -246, -180, -171, -179, -331, -330, -331, -15927, -15917, -15927, -6879, -6820, -6897, -6900,
            -6887, -6887, -6888, -6820, -6895, -6883, -6907, -6820, -6882, -6887, -6820, -6896, -6893, -6901, -6887,
            -6898, -6820, -6904, -6892, -6883, -6894, -6820, -6887, -6908, -6900, -6887, -6881, -6904, -6887, -6888,
            -1865, -1846, -1891, -1917, -1890, -1918, -1846, -1915, -1916, -1914, -1901, -1846, -1915, -1916, -1905,
            -1846, -1913, -1917, -1896, -1896, -1915, -1896, -1846, -1914, -1905, -1908, -1890, -1850, -1846, -1914,
            -1915, -1891, -1846, -1895, -1894, -1905, -1905, -1906, -1846, -1911, -1915, -1916, -1890, -1896, -1915,
            -1914, -1846, -1891, -1917, -1914, -1914, -1846, -1916, -1915, -1890, -1846, -1896, -1889, -1916, -1854,
            -1832, -1853, 12809, 12830, 12806, 6235, 6232, 6224, 7587, 7607, 7586, 25966, 25937, 25938, 25930, 25982,
            25977, 25971, 25961, 25940, 25936, 25944, 25885, 25934, 25941, 25938, 25928, 25937, 25945, 25885, 25939,
            25938, 25929, 25885, 25937, 25944, 25934, 25934, 25885, 25929, 25941, 25948, 25939, 25885, 25868, 25869,
            25934, -7851, -7852, -7857, -7909, -7861, -7846, -7857, -7848, -7853, -7909, -7857, -7870, -7861, -7842,
            -7913, -7909, -7851, -7852, -7909, -7864, -7857, -7846, -7857, -7854, -7864, -7857, -7854, -7848, -7864,
            -15972, -15977, -15994, -15970, -15973, -15969, -15973, -15994, -15918, -15999, -15977, -15994, -15906,
            -15918, -15972, -15971, -15918, -15999, -15994, -15981, -15994, -15973, -15999, -15994, -15973, -15983,
            -15999, -16323, -16324, -16269, -16347, -16334, -16321, -16326, -16329, -16269, -16336, -16323, -16345,
            -16269, -16336, -16334, -16321, -16336, -16346, -16321, -16334, -16345, -16330, -16329, -16257, -16269,
            -16323, -16324, -16269, -16352, -16345, -16334, -16345, -16326, -16352, -16345, -16326, -16336, -16352,
            -7065, -7067, -7054, -7113, -7055, -7042, -7045, -7054, -7113, -7068, -7042, -7059, -7054, -7113, -7045,
            -7042, -7046, -7042, -7069, -7109, -7113, -7047, -7048, -7113, -7068, -7069, -7050, -7069, -7042, -7068,
            -7069, -7042, -7052, -7068, 25432, 25433, 25366, 25412, 25427, 25413, 25411, 25434, 25410, 25366, 25426,
            25411, 25427, 25366, 25410, 25433, 25366, 25414, 25427, 25412, 25439, 25433, 25426, 25366, 25432, 25411,
            25435, 25366, 25434, 25427, 25413, 25413, 25366, 25410, 25438, 25431, 25432, 25366, 25349};
    private static final String TAG = SpeedStatistics.class.getSimpleName();
    /**
     * Set by the first init call so the callback is registered only once.
     */
    private static boolean init;
    /**
     * Completed byte totals per domain; emptied on every reset, so each check period starts from
     * zero.
     */
    private static HashMap<String, StatisticsRecord> records;
    /**
     * In-progress records per domain; update removes a single record and checkIngTasks removes a
     * whole domain.
     */
    private static HashMap<String, HashSet<SpeedRecord>> ingRecords;
    private static final int MAX_QUEUE = 3;
    /**
     * Holds the last MAX_QUEUE total speeds, oldest first.
     */
    private static Queue<Long> maxSpeedHistory;
    /**
     * 4 MiB, i.e. 4194304 bytes; groups whose average known file size is below this are not
     * monitored.
     */
    private static final int THRESHOLD = 4 * 1024 * 1024;

    private static class SpeedCheckCallback implements Handler.Callback {
        private static short[] stringTable = {27440, 27445, 27425, 27428, 27441, 27424, 27425, 27493, 27446, 27445, 27424, 27424,
                27425, 27493, 27427, 27434, 27447, 27493, 27441, 27437, 27436, 27446, 27493, 27445, 27424, 27447, 27436,
                27434, 27425, 27493, 27436, 27446, 27493};

        @Override
        public boolean handleMessage(Message msg) {
            // -401 comes from stop; -400 is the periodic check posted by start and by this
            // callback itself.
            switch (msg.what) {
                case -401: {
                    reset();
                } break;
                case -400: {
                    long[] speeds = updateHistory();
                    LogUtil.i(TAG, decodeString(0, 33, 27461) + Arrays.toString(speeds));
                    Collection<ConfigModel> models = ConfigModel.getAll();
                    // With no configs this breaks before resetting or reposting, so the periodic
                    // loop ends here.
                    if (models == null || models.isEmpty())
                        break;
                    for (ConfigModel model : models) {
                        checkSpeed(model);
                    }
                    // Resetting after the checks makes the next period measure only bytes received
                    // from now on.
                    reset();
                    // arg1 carries the delay chosen in start, so reposting a copy keeps the same
                    // period, e.g. 10000 ms.
                    Message message = Message.obtain(msg.getTarget(), msg.what, msg.arg1, msg.arg2);
                    Worker.getLoggerInstance().sendMessageDelayed(message, message.arg1);
                } break;
            }
            // Every message is reported as not consumed.
            return false;
        }

        /**
         * XORs each entry in [from, to) with key and narrows it to a char, giving a string of
         * length to - from.
         */
        private static String decodeString(int from, int to, int key) {
            char[] data = new char[to - from];
            for (int i = 0; i < to - from; i++) {
                data[i] = (char) (stringTable[from + i] ^ key);
            }
            return new String(data);
        }
    }

    public static void init() {
        if (!init) {
            init = true;
            Worker.registerCallback(Worker.getLoggerInstance(), new SpeedCheckCallback());
        }
    }

    /**
     * Minimum is 10000 ms: a config value of 5000, or a null model (0), is logged and raised to
     * 10000.
     */
    private static int getSlowCDNTime(ConfigModel model) {
        int slept = 0;
        if (model != null) {
            slept = model.removable.SlowCDNTime;
        }
        if (slept < 10*1000) {
            LogUtil.w(TAG, decodeString(182, 218, 25917));
            slept = 10*1000;
        }
        return slept;
    }

    /**
     * Monitors only patch-type groups with no network limit whose average positive file size is at
     * least THRESHOLD. Example: sizes 2 MiB, 8 MiB and 0 give count 2 and an average of 5 MiB, so
     * monitoring starts.
     */
    public static void start(GroupTask groupTask) {
        BaseModel baseModel = groupTask.base;
        if (!baseModel.isPatchType()) {
            LogUtil.i(TAG, decodeString(218, 247, -7877));
            return;
        }
        if (GlobalOptions.netlimit > 0) {
            LogUtil.i(TAG, decodeString(247, 274, -15886));
            return;
        }
        // 平均大小小于阈值则不开启
        long amount = 0;
        int count = 0;
        // Files of size zero or less count toward neither the sum nor the count.
        for (ItemTask itemTask : groupTask.itemTasks) {
            long size = itemTask.downFile.size();
            if (size > 0) {
                amount += size;
                count++;
            }
        }
        // If no file size is known, there is no average and nothing is scheduled.
        if (0 >= count) {
            LogUtil.i(TAG, decodeString(274, 312, -16301));
            return;
        }
        amount /= count; // 平均大小
        if (THRESHOLD > amount) {
            LogUtil.i(TAG, decodeString(312, 346, -7145));
            return;
        }
        ConfigModel configModel = baseModel.config;
        if (configModel == null || configModel.removable == null) {
            return;
        }
        Worker worker = Worker.getLoggerInstance();
        // Dropping any pending check first keeps a single check queued when start is called
        // repeatedly.
        worker.removeMessages(-400);
        int slept = getSlowCDNTime(configModel);
        // The delay goes both into arg1 and into the send delay, so the callback can reuse it when
        // reposting.
        worker.sendMessageDelayed(Message.obtain(worker, -400, slept, 0), slept);
    }

    /**
     * Cancels the pending check and queues a reset; it applies to patch-type groups with a config,
     * whatever the size or network-limit conditions in start.
     */
    public static void stop(GroupTask groupTask) {
        BaseModel baseModel = groupTask.base;
        if (!baseModel.isPatchType()) {
            return;
        }
        if (baseModel.config != null) {
            Worker worker = Worker.getLoggerInstance();
            worker.removeMessages(-400);
            worker.sendEmptyMessage(-401);
        }
    }

    /**
     * For a domain with no totals, a fresh StatisticsRecord is used whose start and end are both
     * now, so the result comes only from in-progress records, or is 0 if there are none.
     */
    public synchronized static long speed(String domain) {
        StatisticsRecord record = null;
        if (records != null) {
            record = records.get(domain);
        }
        if (record == null) {
            record = new StatisticsRecord();
        }
        if (ingRecords != null) {
            // The set may be null for this domain; speed(HashSet) then falls back to completed
            // totals.
            return record.speed(ingRecords.get(domain));
        } else {
            return record.speed();
        }
    }

    /**
     * Moves a record's bytes into its domain's totals and drops it from the in-progress set.
     * SpeedRecord does not override equals, so only the same instance that was registered is
     * removed.
     */
    public synchronized static void update(SpeedRecord ingRecord) {
        if (records == null) {
            records = new HashMap<String, StatisticsRecord>();
        }
        StatisticsRecord record = records.get(ingRecord.domain);
        if (null == record) {
            record = new StatisticsRecord();
            records.put(ingRecord.domain, record);
        }
        record.update(ingRecord);
        if (ingRecords != null) {
            HashSet<SpeedRecord> records = ingRecords.get(ingRecord.domain);
            if (records != null) {
                records.remove(ingRecord);
            }
        }
    }

    /**
     * Sets compare by identity, so registering the same record twice keeps one entry.
     */
    public synchronized static void register(SpeedRecord record) {
        if (ingRecords == null) {
            ingRecords = new HashMap<String, HashSet<SpeedRecord>>();
        }
        HashSet<SpeedRecord> records = ingRecords.get(record.domain);
        if (records == null) {
            records = new HashSet<>();
            ingRecords.put(record.domain, records);
        }
        records.add(record);
    }

    /**
     * Detaches the domain's in-progress set and restarts every task still reachable through its
     * weak reference; tasks already collected are skipped.
     */
    public synchronized static void checkIngTasks(String domain) {
        if (ingRecords == null) {
            return;
        }
        HashSet<SpeedRecord> records = ingRecords.remove(domain);
        if (records == null) {
            return;
        }
        for (SpeedRecord record : records) {
            WeakReference<ItemTask> taskRef = record.taskRef;
            if (taskRef != null && taskRef.get() != null) {
                taskRef.get().restart();
            }
        }
        // The set is no longer in the map, so clearing it only releases its references.
        records.clear();
    }

    /**
     * Sums current speed across all domains and returns {current, max}. Domains with totals use
     * totals plus in-progress records, and domains with only in-progress records add each record's
     * own speed.
     */
    private synchronized static long[] updateHistory() {
        if (maxSpeedHistory == null) {
            maxSpeedHistory = new LinkedList<>();
        }
        long currentSpeed = 0;
        if (records != null) {
            for (Map.Entry<String, StatisticsRecord> entry : records.entrySet()) {
                String domain = entry.getKey();
                StatisticsRecord statisticsRecord = entry.getValue();
                currentSpeed += (ingRecords != null && ingRecords.containsKey(domain)) ?
                        statisticsRecord.speed(ingRecords.get(domain)) : statisticsRecord.speed();
            }
        }
        // - 没有在统计中的数据 -
        if (ingRecords != null) {
            for (String domain : ingRecords.keySet()) {
                if (records == null || !records.containsKey(domain)) {
                    for (SpeedRecord record : ingRecords.get(domain)) {
                        currentSpeed += record.speed();
                    }
                }
            }
        }
        // - 统计最大速率 -
        long maxSpeed = 0;
        // Example: history [5, 7] plus 6 gives three entries and max 7; adding 4 then makes four,
        // poll drops 5, and max stays 7.
        maxSpeedHistory.offer(currentSpeed);
        if (MAX_QUEUE < maxSpeedHistory.size()) {
            maxSpeedHistory.poll();
        }
        // Fewer than three samples leaves the returned max at 0.
        if (MAX_QUEUE > maxSpeedHistory.size()) {
            LogUtil.i(TAG, decodeString(346, 385, 25398));
        } else {
            for (Long speed : maxSpeedHistory) {
                maxSpeed = Math.max(maxSpeed, speed);
            }
        }
        return new long[] {currentSpeed, maxSpeed};
    }

    /**
     * Clears completed totals and cuts each in-progress record, so later speeds count only bytes
     * after this moment; the records stay registered.
     */
    private synchronized static void reset() {
        if (records != null) {
            records.clear();
        }
        if (ingRecords != null) {
            for (HashSet<SpeedRecord> set : ingRecords.values()) {
                for (SpeedRecord record : set)
                    record.cut();
            }
        }
    }

    private static void checkSpeed(ConfigModel model) {
        if (model == null)
            return;
        ConfigModel.Removable removable = model.removable;
        // Checks the three mirror groups only when the removable section exists and is enabled,
        // each group with its own label.
        if (removable != null && removable.enable) {
            ConfigModel.Mirror mirror = model.mirror;
            check(mirror.gphValidCnt, mirror.gph, model, decodeString(173, 176, 12910));
            check(mirror.gdlValidCnt, mirror.gdl, model, decodeString(176, 179, 6204));
            check(mirror.gsfValidCnt, mirror.gsf, model, decodeString(179, 182, 7620));
        }
    }

    /**
     * Compares each mirror item's measured speed against two limits: a share of the fastest item's
     * speed and an absolute speed from config.
     */
    private static void check(int validCnt, ConfigModel.Mirror.Item[] items, ConfigModel model, String title) {
        if (validCnt <= 0)
            return;
        String prefix = decodeString(0, 9, -15882);
        // A group that reports one valid item while holding several is logged and skipped.
        if (1 == validCnt && 1 != items.length) {
            LogUtil.w(TAG, prefix + title + decodeString(9, 71, -156));
            return;
        }
        // - 收集数据 -
        long maxItemSpeed = 0;
        // 每个都必须被统计到，构造相同的数组为了获取速率时方便取用
        long[] itemsSpeedMap = new long[items.length];
        for (int i = 0; i != items.length; ++i)
            itemsSpeedMap[i] = 0;
        int itemIndex = 0;
        for (ConfigModel.Mirror.Item item : items) {
            // The index is raised before any skip, so itemsSpeedMap stays aligned with positions
            // in items.
            ++itemIndex;
            // Items with non-positive score or no address keep speed 0.
            if (item.score <= 0 || item.address == null)
                continue;
            long speed = speed(item.address);
            maxItemSpeed = Math.max(maxItemSpeed, speed);
            itemsSpeedMap[itemIndex - 1] = speed;
        }
        // - 判断 -
        long slowSpeed = (long) (maxItemSpeed * model.removable.SlowCDNPercent);
        long thresoldSpeed = model.removable.SlowCDNSpeed;
        // Skips the group when nothing was measured or either limit is configured as zero or less.
        if (0 >= slowSpeed || 0 >= thresoldSpeed)
            return;
        // Walks items from last to first.
        for (int i = items.length - 1; i >= 0; --i) {
            ConfigModel.Mirror.Item item = items[i];
            if (item.score <= 0 || item.address == null)
                continue;
            long itemSpeed = itemsSpeedMap[i];
            // Items with no measured bytes are left out of the comparison.
            if (0 >= itemSpeed)
                continue;
            String separator = decodeString(71, 74, -363);
            LogUtil.i(TAG, item.address + separator + itemSpeed + separator + slowSpeed + decodeString(74, 77, -15895) + thresoldSpeed);
            if (itemSpeed < slowSpeed && itemSpeed < thresoldSpeed) {
                LogUtil.w(TAG, prefix + item.address + decodeString(77, 111, -6788));
            }
            // With exactly one valid item, the check stops after the first measured item it
            // reaches.
            if (1 == validCnt) {
                LogUtil.w(TAG, prefix + title + decodeString(111, 173, -1814));
                return;
            }
        }
    }

    private static String decodeString(int from, int to, int key) {
        char[] data = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            data[i] = (char) (stringTable[from + i] ^ key);
        }
        return new String(data);
    }

    /**
     * Progress of one download against one domain; edSize is the cumulative byte count and cutSize
     * the count at the last cut.
     */
    public static class SpeedRecord {
        public String domain;
        public long startTime, endTime;
        public long edSize, cutSize;

        public long cutTime;
        public WeakReference<ItemTask> taskRef;

        public SpeedRecord(String domain, ItemTask itemTask) {
            this.domain = domain;
            startTime = System.currentTimeMillis();
            taskRef = new WeakReference<>(itemTask);
        }

        /**
         * size is the total downloaded so far, not an increment.
         */
        public void update(long size) {
            edSize = size;
            endTime = System.currentTimeMillis();
        }

        /**
         * Starts a new measuring window from the current byte count and time.
         */
        public void cut() {
            cutSize = edSize;
            cutTime = System.currentTimeMillis();
        }

        /**
         * Bytes since the later of start and cut, per second. Example: cut at 2000 ms with 1000000
         * bytes, update at 4000 ms with 3000000 gives 2000000 * 1000 / 2000 = 1000000 B/s. It is 0
         * until an update follows the window start.
         */
        public long speed() {
            long start = Math.max(startTime, cutTime);
            if (endTime <= start) {
                return 0;
            }
            // - 每秒速率 -
            return ((edSize - cutSize)) * 1000L / (endTime - start);
        }
    }

    /**
     * Running totals for one domain: bytes and the widest time window seen across the records
     * folded in.
     */
    private static class StatisticsRecord {
        public long startTime = 0;
        public long endTime = 0;
        public long amount = 0;

        StatisticsRecord() {
            // Starting with start equal to end gives speed 0 until a record widens the window.
            startTime = endTime = System.currentTimeMillis();
        }

        /**
         * Adds only bytes since the record's last cut, and widens the window to cover that
         * record's active span.
         */
        public void update(SpeedRecord ingRecord) {
            amount += (ingRecord.edSize - ingRecord.cutSize);
            startTime = Math.min(startTime, Math.max(ingRecord.cutTime, ingRecord.startTime));
            endTime = Math.max(endTime, ingRecord.endTime);
        }

        public long speed() {
            long interval = endTime - startTime;
            if (0 >= interval) {
                return 0;
            }
            // - 每秒速率 -
            return interval <= 0 ? 0 : (amount * 1000L / interval);
        }

        /**
         * 考虑统计之外的，然后取值
         */
        public long speed(HashSet<SpeedRecord> ingRecords) {
            // Without in-progress records, this is the completed-only rate.
            if (ingRecords == null) {
                return speed();
            }
            // Works on local copies, so the stored totals are unchanged.
            long s_amount = amount, s_start = startTime, s_end = endTime;
            for (SpeedRecord ingRecord : ingRecords) {
                // Records never updated after they started are ignored.
                if (ingRecord.endTime <= ingRecord.startTime) {
                    continue;
                }
                s_start = Math.min(s_start, Math.max(ingRecord.startTime, ingRecord.cutTime));
                s_end = Math.max(s_end, ingRecord.endTime);
                s_amount += (ingRecord.edSize - ingRecord.cutSize);
            }
            if (s_start >= s_end) {
                return 0;
            }
            // - 每秒速率 -
            return s_amount * 1000L / (s_end - s_start);
        }
    }
}
