/*
 * Assigns mirror indexes to download files according to configured mirror scores. distribute
 * chooses by group type: list groups use the update mirror list, and patch groups run three passes
 * (gdl, gph, gsf) and then split files larger than fileSplit.threshold. Each pass, in process,
 * takes files whose url contains all given substrings and that have no mirror yet. It sorts them
 * by size, largest first, and hands out quotas in proportion to score, with the remainder going to
 * the last mirror. Files already assigned are skipped, so an earlier pass wins over a later one.
 */
package com.dev.downloader.utils;

import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.task.GroupTask;
import com.dev.downloader.task.ItemTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class PlMirrorDistribution
{
    public static void distribute(GroupTask groupTask)
    {
        BaseModel curBaseModel = groupTask.base;
        if(curBaseModel.isPatchType())
        {
            distributePatch(groupTask);
        }
        else if(curBaseModel.isListType())
        {
            distributeList(groupTask);
        }
    }

    private static void distributeList(GroupTask groupTask)
    {
        ConfigModel config = groupTask.base.config;
        if(null == config)
        {
            return;
        }
        ConfigModel.Mirror mirror = config.mirror;
        if(null == mirror)
        {
            return;
        }

        // A file is picked only if its url contains both the decoded fragment and the project id.
        process(groupTask.itemTasks, mirror.update, decodeString(0, 8, 29439), config.projectid);
    }

    private static void distributePatch(GroupTask groupTask)
    {
        ConfigModel config = groupTask.base.config;
        if(null == config)
        {
            return;
        }

        ConfigModel.Mirror mirror = config.mirror;
        if(null == mirror)
        {
            return;
        }

        ItemTask[] itemTasks = groupTask.itemTasks;

        // 1.1 按 gdl 镜像分配
        process(itemTasks, mirror.gdl, decodeString(8, 13, -21310), config.projectid);

        // 1.2 按 gph 镜像分配
        process(itemTasks, mirror.gph, decodeString(13, 18, -29758), config.projectid);

        // 1.3 按 gsf 镜像分配
        process(itemTasks, mirror.gsf, decodeString(18, 23, -25150), config.projectid);

        // 2.  超过阈值的文件拆分下载
        for(ItemTask item: itemTasks)
        {
            // Splitting runs after mirror assignment, on every task, whichever pass matched it.
            long size = item.downFile.size();
            long threshold = config.fileSplit.threshold;
            if(size > threshold)
            {
                item.split(size);
            }
        }
    }

    /**
     * Every entry in strings must be a substring of targeturl for a file to be picked.
     */
    private static void process(ItemTask[] itemTasks, ConfigModel.Mirror.Item[] items, String... strings)
    {
        if(null == items || 0 == items.length)
        {
            return;
        }

        LinkedList<DownFile> downFileLinkedList = new LinkedList<>();

        for(ItemTask itemTask: itemTasks)
        {
            if(contains(itemTask.downFile.targeturl, strings))
            {
                // A negative mirror index means unassigned; files assigned by an earlier pass keep
                // their mirror.
                if(0 > itemTask.downFile.getMirrorIndex())
                {
                    downFileLinkedList.add(itemTask.downFile);
                }
            }
        }

        if(downFileLinkedList.isEmpty())
        {
            return;
        }

        int sumScore = 0;
        for(ConfigModel.Mirror.Item item: items)
        {
            sumScore += item.score;
        }

        // A zero or negative total score leaves all the collected files unassigned.
        if(0 >= sumScore)
        {
            return;
        }

        int[] szArray = new int[items.length];
        int sublistCount = downFileLinkedList.size();

        for(int i = 0; i != szArray.length; ++i)
        {
            ConfigModel.Mirror.Item item = items[i];
            // Quotas are floored by integer division, so their sum can fall short of the file
            // count; e.g. 10 files with scores 1, 2 and 7 give quotas 1, 2 and 7, while 3 files
            // with scores 1 and 5 give 0 and 2.
            szArray[i] = item.score * sublistCount / sumScore;
        }

        // 降序排列
        Collections.sort(downFileLinkedList, new Comparator<DownFile>() {
            @Override
            public int compare(DownFile o1, DownFile o2) {
                return Long.compare(o2.size(), o1.size());
            }
        });

        // 下面按分数分
        int gMirrorIndex = 0;
        // A first mirror with quota 0 is skipped; e.g. with scores 1 and 5 and 3 files the loop
        // starts at index 1, has nothing to do, and all 3 files go to mirror 1 as the remainder.
        if (!(szArray[0] > 0)) {
            gMirrorIndex = 1;
        }
        // The last mirror is excluded here and takes whatever is left. Each mirror takes files
        // from the head of the list while its quota is positive.
        for(int i = gMirrorIndex; i < szArray.length - 1; ++i)
        {
            int mirrorIndex = i;
            Iterator<DownFile> iterator = downFileLinkedList.iterator();
            while(iterator.hasNext() && 0 < szArray[mirrorIndex])
            {
                DownFile downFile = iterator.next();
                downFile.setMirrorIndex((short) mirrorIndex);
                --szArray[mirrorIndex];
                iterator.remove();
                if(0 >= szArray[mirrorIndex])
                {
                    break; //进入下一个镜像分配
                }
            }
        }

        // 余下的分给最后一个
        for(DownFile downFile: downFileLinkedList)
        {
            // Every file still listed was unassigned when collected, so all of them go to the last
            // mirror.
            if(0 > downFile.getMirrorIndex())
            {
                downFile.setMirrorIndex((short) (szArray.length-1));
            }
        }
        downFileLinkedList.clear();
    }

    /**
     * True only when url contains every param; with no params it returns true.
     */
    private static boolean contains(String url, String... params)
    {
        for(String param: params)
        {
            if(!url.contains(param))
            {
                return false;
            }
        }

        return true;
    }

    private static short[] encodedStrings = {29393, 29322, 29327, 29339, 29342, 29323, 29338, 29393, -21268, -21339, -21338, -21330, -21268, -29716, -29787, -29774, -29782, -29716, -25108, -25179, -25167, -25180, -25108};

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
