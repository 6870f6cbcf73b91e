/*
 * Merges small download items of a patch-type group into combined items, one per run of same-host
 * URLs, and swaps them into the group's itemTasks array. process filters the eligible items and
 * buckets them by the URL prefix from stupidGetHost. It sorts each bucket by simpleHashCode, then
 * packs items into runs bounded by byte, count and URL-length budgets. markGroup turns each run of
 * two or more into one new DownFile keyed by the run's first item. The static cnt and totals
 * gather run statistics for the closing log line, so process resets them on every call.
 */
package com.dev.downloader.utils;

import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.task.EdgeComboItemTask;
import com.dev.downloader.task.GroupTask;
import com.dev.downloader.task.ItemTask;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EdgeComboMerger {
    private static short[] encoded = {11082, 11094, 4413, 4380, 4359, 4414, 4407, 4422, 2723, 2722, 2797, 2747, 2732, 2721,
            2724, 2729, 2797, 2724, 2745, 2728, 2720, 2797, 2731, 2722, 2751, 2797, 2728, 2729, 2730, 2728, 2797, 2734,
            2722, 2720, 2735, 2722, 2797, 2720, 2722, 2729, 2728, 16177, 16176, 16179, 16177, 16183, 16187, 16185,
            16182, 16187, 16235, 3270, 7542, 7546, 10606, 10619, 10619, 1041, 11429, 11440, 11440};
    private static String STUPID_PATTERN = decode(58, 61, 11423);
    private static final int MAX_URL_LENGTH = 4 * 1024;
    private static final int MAX_SIZE_LIMIT = 4 * 1024 * 1024;

    private static int getSizeLimit(GroupTask groupTask) {
        // The byte budget per run is mergemax, capped at 4 MiB; mergemax 10 MiB gives 4 MiB. A
        // mergemax of zero or less makes every item fail the size filter in process.
        return Math.min(groupTask.base.mergemax, MAX_SIZE_LIMIT);
    }

    private static int getCntLimit(GroupTask groupTask) {
        return groupTask.base.mergefile;
    }

    private static final String TAG = EdgeComboMerger.class.getSimpleName();

    private static int cnt = 0;
    private static long totals = 0;

    public static void process(final GroupTask task) {
        BaseModel base = task.base;
        // Merging applies only to patch-type groups with merge mode on, RAM mode off and a
        // positive per-run file count; otherwise itemTasks is left untouched.
        if (!base.isPatchType() || base.rammode || !base.mergemode || base.mergefile <= 0) {
            return;
        }
        cnt = 0;
        totals = 0;
        int sizeLimit = getSizeLimit(task);
        int cntLimit = getCntLimit(task);
        ItemTask[] itemTasks = task.itemTasks;
        List<ItemTask> itemTaskList = new LinkedList<ItemTask>();
        for (ItemTask itemTask : itemTasks) {
            long len = itemTask.downFile.size();
            // First/last-type items are never merged, nor are items that are not renewing and
            // already have a non-empty file on disk.
            if (itemTask.downFile.isFirstLastType() || (!itemTask.downFile.isRenew() && itemTask.downFile.fmFileLength() > 0)) {
                continue;
            }

            // Items with no size, or with a size at or above the byte budget, keep their own
            // download, since a run always stays below the budget.
            if (len >= sizeLimit || len <= 0) {
                continue;
            }
            itemTaskList.add(itemTask);
        }
        if (itemTaskList.isEmpty()) {
            LogUtil.w(TAG, decode(8, 41, 2765));
            return;
        }

        // URL域名分组
        Map<String, List<ItemTask>> hostMap = new HashMap<String, List<ItemTask>>();
        // DownFile升序排列
        Comparator<ItemTask> comparator = new Comparator<ItemTask>() {
            @Override
            public int compare(ItemTask lhs, ItemTask rhs) {
                // Comparing with < instead of subtracting keeps the order right when the two
                // hashes have opposite signs.
                int lhsHash = lhs.downFile.simpleHashCode(), rhsHash = rhs.downFile.simpleHashCode();
                return lhsHash < rhsHash ? -1 : (lhsHash == rhsHash ? 0 : 1);
            }
        };
        //区分域名
        for (ItemTask itemTask : itemTaskList) {
            String host = stupidGetHost(itemTask.downFile.targeturl);
            List<ItemTask> list = hostMap.get(host);
            if (list == null) {
                list = new LinkedList<ItemTask>();
                hostMap.put(host, list);
            }
            list.add(itemTask);
        }
        //排序
        for (List<ItemTask> list : hostMap.values()) {
            if (1 >= list.size()) {
                continue;
            }
            Collections.sort(list, comparator);
        }
        //生成EdgeCombo
        HashMap<ItemTask, EdgeComboItemTask> combo = new HashMap<ItemTask, EdgeComboItemTask>();
        int lastChildIndex;
        StringBuilder targeturl;
        int cntLeft;
        long sizeLeft;
        for (Map.Entry<String, List<ItemTask>> entry : hostMap.entrySet()) {
            targeturl = null;
            lastChildIndex = 0;
            sizeLeft = 0;
            cntLeft = 0;
            String host = entry.getKey();
            List<ItemTask> curItemTaskList = entry.getValue();
            if (1 >= curItemTaskList.size()) {
                continue;
            }

            List<ItemTask> tempList = null;

            for (ItemTask itemTask : curItemTaskList) {
                long size = itemTask.downFile.size();
                // The per-item URL part is the URL with every occurrence of the host prefix
                // removed.
                String hostLastIndex = itemTask.downFile.targeturl.replace(host, "");
                boolean isHead = false;
                // A new run starts when the item would use up the remaining bytes, the count
                // budget is spent, or the combined URL would pass 4096 chars. sizeLeft is 0 on
                // each host's first item and sizes are positive, so the null targeturl is never
                // read. With budget 100, count 3 and sizes 40, 30, 50: 40 starts a run (60 left),
                // 30 joins (30 left), 50 starts another.
                if (size >= sizeLeft || 0 >= cntLeft || targeturl.length() + hostLastIndex.length() > MAX_URL_LENGTH) {
                    isHead = true;
                    if (tempList != null) {
                        // Closing the previous run: a lone item reverts to None, and a longer run
                        // is merged with its byte total, 100 - 30 = 70 in the example above.
                        if (1 == tempList.size()) {
                            tempList.get(0).multiRangeState = MultiRangeState.None;
                        } else {
                            markGroup(tempList, targeturl.toString(), sizeLimit - sizeLeft, combo);
                        }
                    }
                    tempList = new LinkedList<ItemTask>();
                    sizeLeft = sizeLimit;
                    targeturl = new StringBuilder();
                    targeturl.append(host);
                    targeturl.append(decode(41, 51, 16212));
                    cntLeft = cntLimit;
                }
                itemTask.multiRangeState = isHead ? MultiRangeState.Parent : MultiRangeState.Child;
                sizeLeft -= size;
                cntLeft--;
                targeturl.append(isHead ? "" : decode(51, 52, 3296));
                targeturl.append(hostLastIndex);
                tempList.add(itemTask);
            }
            // Each host's last run is closed here, because no later head exists to close it.
            if (1 == tempList.size()) {
                tempList.get(0).multiRangeState = MultiRangeState.None;
            } else {
                markGroup(tempList, targeturl.toString(), sizeLimit - sizeLeft, combo);
            }
        }

        //设置新的Combo
        for (lastChildIndex = 0; lastChildIndex != itemTasks.length; ++lastChildIndex) {
            EdgeComboItemTask newItemTask = combo.get(itemTasks[lastChildIndex]);
            if (newItemTask != null) {
                itemTasks[lastChildIndex] = newItemTask;
            }
        }

        String separator = decode(52, 54, 7514);
        // Logs the run count, summed bytes and average, and avoids dividing by zero when no run
        // was merged.
        LogUtil.e(TAG, cnt + separator + totals + separator + (cnt == 0 ? 0 : totals / cnt));
    }

    /**
     * Builds the combined DownFile for one run and records it under the run's first item; runs
     * shorter than two add nothing to cnt or totals.
     */
    private static void markGroup(List<ItemTask> tempList, String targeturl, long size, HashMap<ItemTask, EdgeComboItemTask> combo) {
        if (tempList == null || 2 > tempList.size()) {
            return;
        }

        ++cnt;
        totals += size;

        ItemTask itemTask = tempList.get(0);// Group头设置为Child
        itemTask.multiRangeState = MultiRangeState.Child;

        DownFile downFile = itemTask.downFile;
        File file = new File(downFile.filepath);
        File parentFile = file.getParentFile();
        // The combined file sits beside the head's file and is named by the hex of the combined
        // URL's hashCode; a negative hash gives eight hex digits.
        String filepath = new File(parentFile, Integer.toHexString(targeturl.hashCode())).getPath();
        BaseModel curDL = itemTask.downFile.base;

        // Field 3 carries the run's summed byte size. targeturl is assigned again after
        // newInstance.
        String[] fields = new String[6];
        fields[0] = targeturl;
        fields[2] = fields[1] = decode(0, 2, 11111);
        fields[3] = "" + size;
        fields[4] = decode(2, 8, 4467);
        fields[5] = filepath;
        DownFile newDownFile = DownFile.newInstance(curDL, fields);

        newDownFile.targeturl = targeturl;
        combo.put(itemTask, new EdgeComboItemTask(itemTask, newDownFile, tempList.toArray(new ItemTask[0])));
    }

    /**
     * Returns the URL up to and including the first one-char marker found after the three-char
     * marker, searching from one char past that marker. If either marker is missing, the whole URL
     * is returned, so such URLs group only with identical URLs.
     */
    private static String stupidGetHost(String url) {
        int i = url.indexOf(decode(54, 57, 10580));
        if (0 > i) {
            return url;
        }
        i += 3;
        i = url.indexOf(decode(57, 58, 1086), i + 1);
        if (0 > i) {
            return url;
        }
        ++i;
        return url.substring(0, i);
    }

    /**
     * Reorders list in place, alternately taking from the front and the back of a copy: a, b, c,
     * d, e becomes a, e, b, d, c. The loop stops once every element is copied, so no element is
     * taken twice.
     */
    private static void process(List<ItemTask> list) {
        List<ItemTask> newList = new LinkedList<ItemTask>(list);
        list.clear();
        ListIterator<ItemTask> head = newList.listIterator(), tail = newList.listIterator(newList.size());
        while (list.size() < newList.size()) {
            list.add((list.size() & 1) == 0 ? head.next() : tail.previous());
        }
        newList.clear();
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
