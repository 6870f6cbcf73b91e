/*
 * Merges small first-last range downloads of the same url into multi-range requests, but only when
 * config.multiRange.enable is set. The flow filters candidates, buckets them by target url and
 * sorts each bucket by start offset. It then tags tasks Parent, Child or None using a byte budget
 * and a cap of CNT_LIMIT ranges, and attaches children with a range-list string built by getRange.
 * Ranges here need not be adjacent, because each one is listed separately. Parents are replaced in
 * place in groupTask.itemTasks by MultiRangeItemTask.
 */
package com.dev.downloader.utils;

import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.task.GroupTask;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.task.MultiRangeItemTask;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 多范围合并下载 (需在配置中开启 multiRange)
 * 同一url下的小范围任务按起点排序后合并，父任务替换为 {@link MultiRangeItemTask}
 */
public class MultiRangeMerger
{
    /**
     * The parent counts toward this cap, so one merge holds the parent plus at most 999 children.
     */
    private static final short CNT_LIMIT = 1000; //单个合并最多包含的范围数

    /**
     * Budget is mergemax as it stands, with no clamp to the file split threshold.
     */
    private static int getSizeLimit(GroupTask groupTask)
    {
        return groupTask.base.mergemax;
    }

    public static void process(GroupTask groupTask)
    {
        final BaseModel curModel = groupTask.base;
        // Groups of other type, rammode groups and groups without mergemode are left alone.
        if(curModel.isOtherType() || curModel.rammode || !curModel.mergemode)
        {
            return;
        }

        ConfigModel config = curModel.config;
        //未开启时不启用多范围下载
        if(null == config || null == config.multiRange || !config.multiRange.enable)
        {
            LogUtil.i(decodeString(3, 20, 1155), decodeString(20, 47, 4633));
            return;
        }

        final int sizeLimit = getSizeLimit(groupTask);

        ItemTask[] allTaskList = groupTask.itemTasks;

        List<ItemTask> candidates = new LinkedList<>();

        // Candidates are first-last ranges that are new or renewed and smaller than the budget;
        // finished tasks and tasks with tasks set are not filtered out here.
        for(ItemTask itemTask: allTaskList)
        {
            //只处理有首尾范围的任务
            if(!itemTask.downFile.isFirstLastType())
            {
                continue;
            }

            //没下过，或者有更新
            if(0 < itemTask.downFile.fmFileLength() && !itemTask.downFile.isRenew())
            {
                continue;
            }

            //size超过限制的自己抽出去先不管
            if(sizeLimit <= itemTask.downFile.size())
            {
                continue;
            }

            candidates.add(itemTask);

        } // end for candidates

        Map<String, List<ItemTask>> taskGroup = new HashMap<String, List<ItemTask>>();

        Comparator<ItemTask> comparator = new Comparator<ItemTask>()
        {
            public int compare(ItemTask itemA, ItemTask itemB)
            {
                return Long.compare(itemA.downFile.first, itemB.downFile.first); //正序，由小到大，起点由小到大
            }
        };

        //item任务按 url分组
        for(ItemTask itemTask: candidates)
        {
            String url = itemTask.downFile.targeturl;
            List<ItemTask> itemTasks = taskGroup.get(url);
            if(null == itemTasks)
            {
                itemTasks = new LinkedList<>();
                taskGroup.put(url, itemTasks);
            }
            itemTasks.add(itemTask);
        }

        //按下载起点从小到大排序
        Collection<List<ItemTask>> valueCollection = taskGroup.values();
        // All buckets are sorted, including single-task ones, which the next loop then skips.
        for(List<ItemTask> itemTasks: valueCollection)
        {
            Collections.sort(itemTasks, comparator);
        }

        //分组中只有1个的直接扔了,超过1个的寻找相连的候选下载部分，起点由小到大
        for(List<ItemTask> itemTasks: valueCollection)
        {
            if(1 >= itemTasks.size())
            {
                continue;
            }

            int remainSize = 0;
            short curCnt = 0;
            ItemTask itemTaskPre = null;
            boolean isNewChild = false;

            loop: for(ItemTask task : itemTasks) //range结束值小于0时跳过，不参与合并
            {
                DownFile downFile = task.downFile;
                // A negative last marks a range that is skipped: its state is left unchanged, and
                // it neither uses budget nor becomes itemTaskPre.
                if(downFile.last < 0)
                {
                    continue loop;
                }
                // Size is last minus first, so last is treated as exclusive, matching the last - 1
                // written by getRange.
                long itemSize = downFile.last - downFile.first;
                // Only budget and count decide a new merge, and gaps between ranges are ignored.
                // Example with sizeLimit 100: sizes 40, 50 and 30 give Parent with 60 left, then
                // Child with 10 left; 30 > 10 opens a second Parent, which as the last task is
                // demoted to None.
                isNewChild = itemSize > remainSize || 0 >= curCnt;
                if(isNewChild)
                {
                    if(null != itemTaskPre && MultiRangeState.Parent == itemTaskPre.multiRangeState)
                    {
                        itemTaskPre.multiRangeState = MultiRangeState.None;
                    }
                    remainSize = sizeLimit;
                    curCnt = CNT_LIMIT;
                }

                task.multiRangeState = isNewChild ? MultiRangeState.Parent : MultiRangeState.Child;
                remainSize -= itemSize;
                // curCnt reaches 0 after CNT_LIMIT tasks, which forces the next task to open a new
                // merge.
                --curCnt;
                itemTaskPre = task;
            }

            //last 判断
            if(null != itemTaskPre && MultiRangeState.Parent == itemTaskPre.multiRangeState)
            {
                itemTaskPre.multiRangeState = MultiRangeState.None;
            }

            //再遍历一次，将子任务对应找出来放到父任务中
            List<ItemTask> childList = new LinkedList<>();
            ItemTask parentTaskPre = null;

            for(ItemTask task : itemTasks)
            {
                if(MultiRangeState.Parent == task.multiRangeState)
                {
                    // A parent that ended with no children is demoted to None instead of being
                    // wrapped, so a Parent left after this pass always has children.
                    if(null != parentTaskPre)
                    {
                        if (0 < childList.size())
                        {
                            parentTaskPre.multiChildTasks = childList.toArray(new ItemTask[0]);
                            parentTaskPre.multiRange = getRange(parentTaskPre);
                        }
                        else
                        {
                            parentTaskPre.multiRangeState = MultiRangeState.None;
                        }

                    }

                    // toArray already copied the children, so clearing and replacing the list
                    // leaves the assigned array intact.
                    childList.clear();
                    childList = new LinkedList<>();

                    parentTaskPre = task;
                }
                else if(MultiRangeState.Child == task.multiRangeState)
                {
                    childList.add(task);
                }
            }

            //分组内最后一个父任务的处理
            if(null != parentTaskPre)
            {
                if (0 < childList.size())
                {
                    parentTaskPre.multiChildTasks = childList.toArray(new ItemTask[0]);
                    parentTaskPre.multiRange = getRange(parentTaskPre);
                }
                else
                {
                    parentTaskPre.multiRangeState = MultiRangeState.None;
                }
            }

        } // end for valueCollection

        for(int i = 0; i != allTaskList.length; ++i)
        {
            ItemTask task = allTaskList[i];
            if(MultiRangeState.Parent == task.multiRangeState)
            {
                // Children remain in the array with Child state next to the wrapped parent.
                allTaskList[i] = new MultiRangeItemTask(task);
            }
        }
    }

    /**
     * Requires multiChildTasks to be set already. Writes the parent's range first and then each
     * child's range, each as first, splitTag, last - 1, joined by a two-character separator;
     * children follow sort order, so the ranges ascend.
     */
    private static String getRange(ItemTask item)
    {
        StringBuilder sbRange = new StringBuilder();

        String splitTag = decodeString(0, 1, -12632);
        DownFile downFile = item.downFile;
        sbRange.append(downFile.first).append(splitTag).append(downFile.last - 1);
        for(ItemTask task : item.multiChildTasks)
        {
            downFile = task.downFile;
            sbRange.append(decodeString(1, 3, -14920)).append(downFile.first).append(splitTag).append(downFile.last - 1);
        }

        return sbRange.toString();
    }

    private static short[] encodedStrings = {-12667, -14956, -14952, 1230, 1270, 1263, 1271, 1258, 1233, 1250, 1261, 1252, 1254, 1230, 1254, 1265, 1252, 1254, 1265, 1201, 4730, 4726, 4727, 4735, 4720, 4734, 4665, 4724, 4716, 4725, 4717, 4720, 4660, 4715, 4728, 4727, 4734, 4732, 4665, 4733, 4720, 4714, 4728, 4731, 4725, 4732, 4733};

    /**
     * Builds a string by XOR-ing each short in encodedStrings from start up to end with key and
     * taking each result as a char.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
