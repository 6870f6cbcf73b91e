/*
 * Merges small first-last range downloads of one group into combined client-side requests, keeping
 * each merge below the file split threshold. process filters the group's item tasks into
 * candidates, buckets them by target url and sorts each bucket by start offset. It then walks each
 * bucket twice: the first pass tags tasks Parent, Child or None using a byte budget and a maximum
 * gap, and the second attaches each parent's children and its covering range. Each surviving
 * parent is then swapped in place in groupTask.itemTasks for a ClientMergeItemTask, while children
 * keep their slots tagged Child.
 */
package com.dev.downloader.utils;

import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.task.ClientMergeItemTask;
import com.dev.downloader.task.GroupTask;
import com.dev.downloader.task.ItemTask;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 客户端合并几个范围取值 (合并上限小于 fileSplit.threshold)
 * 同一url下起点相近的小范围任务按起点排序后合并，父任务替换为 {@link ClientMergeItemTask}
 */
public class MultiRangeClientMerger
{
    /**
     * Budget for one merge is mergemax, clamped when fileSplit.threshold is positive so that a
     * merge never reaches the split size; e.g. mergemax 8388608 with threshold 4194304 logs a
     * warning and yields 4194303.
     */
    private static int getSizeLimit(GroupTask groupTask)
    {
        int sizeLimit = groupTask.base.mergemax;
        ConfigModel config = groupTask.base.config;
        if(config != null && config.fileSplit != null && 0 < config.fileSplit.threshold)
        {
            if(sizeLimit >= config.fileSplit.threshold)
            {
                String s = decodeString(0, 9, -6440) + sizeLimit + decodeString(9, 54, -13347);
                LogUtil.w(decodeString(54, 77, -9941), s);
                sizeLimit = (int)(config.fileSplit.threshold - 1);
            }
        }
        return sizeLimit;
    }

    /**
     * Largest gap allowed between one range's last and the next range's first for the two to share
     * a merge.
     */
    private static int getDistance(GroupTask groupTask)
    {
        return groupTask.base.mergespace;
    }

    public static void process(GroupTask groupTask)
    {
        final BaseModel curBaseModel = groupTask.base;
        // Only patch-type groups outside rammode with mergemode on are merged; any other group
        // returns with its tasks untouched.
        if(!curBaseModel.isPatchType() || curBaseModel.rammode || !curBaseModel.mergemode)
        {
            return;
        }
        final int sizeLimit = getSizeLimit(groupTask);
        final int distance = getDistance(groupTask);

        ItemTask[] allTaskList = groupTask.itemTasks;

        List<ItemTask> candidates = new LinkedList<>();

        for(ItemTask itemTask: allTaskList)
        {
            //只处理有首尾范围的任务
            if(!itemTask.downFile.isFirstLastType())
            {
                continue;
            }

            //没下过，或者有更新
            if(!itemTask.downFile.isRenew() && 0 < itemTask.downFile.fmFileLength())
            {
                continue;
            }

            //size超过限制的自己抽出去先不管
            if(sizeLimit <= itemTask.downFile.size())
            {
                continue;
            }

            //已经下完的自己先抽出去，不做无谓处理
            if(itemTask.downFile.dlFinished())
            {
                continue;
            }

            //已经有构造合并头部的，忽略
            if(null != itemTask.tasks)
            {
                continue;
            }

            // A candidate is a first-last range that is new or renewed, smaller than the budget,
            // unfinished and not already holding tasks.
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
            // Buckets use the exact targeturl string, so ranges are only ever merged with others
            // from the same url.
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
        for(List<ItemTask> itemTasks: valueCollection)
        {
            // Single-task buckets are skipped here and again below, because one range has nothing
            // to merge with.
            if(1 >= itemTasks.size())
            {
                continue;
            }

            Collections.sort(itemTasks, comparator);
        }

        //分组中只有1个的直接扔了,超过1个的寻找相连的候选下载部分，起点由小到大
        for(List<ItemTask> itemTasks: valueCollection)
        {
            if(1 >= itemTasks.size())
            {
                continue;
            }

            // remainSize is the budget left in the current merge and itemEnd is the last of the
            // previous task; both start at 0, so the first task always opens a merge.
            long remainSize = 0;
            long itemEnd = 0;
            ItemTask itemTaskPre = null;
            boolean isNewChild = false;

            for(ItemTask task : itemTasks)
            {
                long itemSize = task.downFile.size();
                // A new merge starts when the task does not fit the remaining budget, the budget
                // is used up, the gap after the previous range exceeds distance, or the ranges
                // overlap. Example with sizeLimit 100 and distance 10: a task with first 0, last
                // 30 and size 30 opens a merge leaving 70; one with first 35 and size 25 has gap 5
                // and fits, so it becomes Child leaving 45; one with first 100 has gap 40 and
                // opens a new merge.
                if(remainSize < itemSize || 0 >= remainSize || task.downFile.first - itemEnd > distance || task.downFile.first < itemEnd)
                {
                    isNewChild = true;
                    if(null != itemTaskPre && MultiRangeState.Parent == itemTaskPre.multiRangeState)
                    {
                        // A parent followed directly by another parent got no children, so it is
                        // demoted to None and will not be wrapped.
                        itemTaskPre.multiRangeState = MultiRangeState.None;
                    }
                    remainSize = sizeLimit;
                }
                else
                {
                    isNewChild = false;
                }

                task.multiRangeState = isNewChild ? MultiRangeState.Parent : MultiRangeState.Child;
                remainSize -= itemSize;
                itemEnd = task.downFile.last;
                itemTaskPre = task;
            }

            //last 判断
            if(MultiRangeState.Parent == itemTaskPre.multiRangeState)
            {
                itemTaskPre.multiRangeState = MultiRangeState.None;
            }

            //再遍历一次，将子任务对应找出来放到父任务中
            List<ItemTask> childList = new LinkedList<>();
            ItemTask parentTaskPre = null;
            ItemTask childTaskPre = null;
            String splitTag = decodeString(77, 78, 6521);
            for(ItemTask task : itemTasks)
            {
                if(MultiRangeState.Parent == task.multiRangeState)
                {
                    if(null != parentTaskPre && 0 < childList.size())
                    {
                        parentTaskPre.multiChildTasks = childList.toArray(new ItemTask[0]);
                        // multiRange is one covering range from the parent's first to the last
                        // child's last minus one, joined by splitTag.
                        parentTaskPre.multiRange = parentTaskPre.downFile.first + splitTag + (childTaskPre.downFile.last - 1);
                    }

                    // Because lone parents were demoted in the first pass, meeting a later parent
                    // with an empty child list after children have been seen breaks that
                    // invariant, and the method throws.
                    if(null != childTaskPre && childList.isEmpty())
                    {
                        throw new IllegalStateException(decodeString(78, 95, 780));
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
                    childTaskPre = task;
                }
            }

            //分组内最后一个父任务的处理
            if(null != parentTaskPre && 0 < childList.size())
            {
                parentTaskPre.multiChildTasks = childList.toArray(new ItemTask[0]);
                parentTaskPre.multiRange = parentTaskPre.downFile.first + splitTag + (childTaskPre.downFile.last - 1);
            }


        } // end for valueCollection

        // Elements of the group's own itemTasks array are replaced, so the group sees the wrappers
        // directly.
        for(int i = 0; i != allTaskList.length; ++i)
        {
            ItemTask task = allTaskList[i];
            if(MultiRangeState.Parent == task.multiRangeState)
            {
                allTaskList[i] = new ClientMergeItemTask(task);
            }
        }
    }

    /**
     * Character data read by decodeString in slices given by start and end indices.
     */
    private static short[] encodedStrings = {-6475, -6467, -6486, -6465, -6467, -6475, -6471, -6496, -6416, -13324, -13315, -13394, -13387, -13390, -13400, -13391, -13383, -13315, -13389, -13390, -13399, -13315, -13391, -13380, -13393, -13382, -13384, -13393, -13315, -13399, -13387, -13380, -13389, -13315, -13381, -13388, -13391, -13384, -13315, -13394, -13395, -13391, -13388, -13399, -13315, -13399, -13387, -13393, -13384, -13394, -13387, -13390, -13391, -13383, -9882, -9890, -9913, -9889, -9918, -9863, -9910, -9915, -9908, -9906, -9880, -9913, -9918, -9906, -9915, -9889, -9882, -9906, -9895, -9908, -9906, -9895, -9960, 6484, 879, 868, 869, 864, 872, 894, 873, 866, 812, 869, 895, 812, 873, 865, 892, 888, 885};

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
