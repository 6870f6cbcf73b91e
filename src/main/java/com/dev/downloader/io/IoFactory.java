/*
 * Picks how an item's response is stored and how the finished download is checked: batched
 * requests (client merge, edge combo, multi-range) by the parent task's kind, RAM-mode items in
 * memory, list files and plain files on disk.
 */
package com.dev.downloader.io;

import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.task.ClientMergeItemTask;
import com.dev.downloader.task.EdgeComboItemTask;
import com.dev.downloader.task.ItemTask;

public class IoFactory {
    public static AbstractResponseIo newResponseIo(ItemTask task) {
        if (MultiRangeState.Parent == task.multiRangeState) {
            if (task instanceof ClientMergeItemTask) return new ClientMergeResponseIo(task);
            if (task instanceof EdgeComboItemTask) return new EdgeComboResponseIo(task);
            return new MultiRangeResponseIo(task);
        }
        if (task.downFile.base.rammode) return new InternalMemoryResponseIo(task);
        return new NormalResponseIo(task);
    }

    public static AbstractDownFileIo newDownFileIo(ItemTask task) {
        if (MultiRangeState.Parent == task.multiRangeState) {
            if (task instanceof ClientMergeItemTask) return new ClientMergeFileIo(task);
            if (task instanceof EdgeComboItemTask) return new EdgeComboFileIo(task);
            return new MultiRangeFileIo(task);
        }
        if (task.downFile.base.rammode) return new InternalBytesIo(task);
        if (task.downFile.isListType()) return new ListFileIo(task.downFile);
        return new NormalFileIo(task.downFile);
    }
}
