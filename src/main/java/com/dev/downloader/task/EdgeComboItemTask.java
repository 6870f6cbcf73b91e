/*
 * Acts as a parent task over a set of range child tasks that download one file, so the group sees
 * a single task. Progress and finish results are copied from the first child only. On a first
 * error it moves the file to another mirror index and drops range mode. It then restarts each
 * failed child as a plain task and finishes the ones that already succeeded. The first child's
 * callbacks are routed back through this parent so its counters and state follow that child.
 */
package com.dev.downloader.task;

import com.dev.downloader.callback.StateCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.utils.LogUtil;

public class EdgeComboItemTask extends ItemTask {
    /**
     * Encoded text table read by decode in three slices, [0,10), [10,32) and [32,43), each XORed
     * with its own key.
     */
    private static short[] encodedChars = {-21419, -21420, -21377, -21432, -21432, -21419, -21432, -21478, -21481, -21478, -20337, -20333, -20334, -20344, -20261, -20340, -20334, -20329, -20329, -20261, -20331, -20332, -20337, -20261, -20328, -20326, -20329, -20329, -20261, -20262, -20262, -20262, 32019, 32018, 32058, 32021, 32018, 32021, 32015, 32020, 32092, 32081, 32092};

    /**
     * The children become multiChildTasks, while group, callback and groupReport come from
     * itemJob. Setting Parent makes the overrides below act for the whole set.
     */
    public EdgeComboItemTask(ItemTask itemJob, DownFile download, ItemTask[] trunkSet) {
        super(download, itemJob.groupRef.get());
        multiRangeState = MultiRangeState.Parent;
        setCallback(itemJob.callback);
        groupReport = itemJob.groupReport;
        multiChildTasks = trunkSet;
    }

    @Override
    public void onFinish() {
        // After onError demotes this task to None, this override does nothing at all.
        if (MultiRangeState.Parent == multiRangeState) {
            LogUtil.i(getClass().getSimpleName(), decode(32, 43, 32124) + finishState);
            boolean first = true;
            // Every child is finished, but only index 0 supplies the counters. With three
            // children, bytesRead, bytesTotal, bytesTransfer and checkSuc all come from the first
            // one.
            for (ItemTask blocksTask : multiChildTasks) {
                blocksTask.onFinish();
                if (first) {
                    bytesRead = blocksTask.bytesRead;
                    bytesTotal = blocksTask.bytesTotal;
                    bytesTransfer = blocksTask.bytesTransfer;
                    checkSuc = blocksTask.checkSuc;
                }
                first = false;
            }
        }
    }

    @Override
    public void onProgress() {
        if (MultiRangeState.Parent == multiRangeState) {
            // Only the first child is read here, and the null check skips the copy if that slot is
            // empty. super.onProgress runs in either case.
            ItemTask itemTask = multiChildTasks[0];
            if (itemTask != null) {
                bytesRead = itemTask.bytesRead;
                bytesTotal = itemTask.bytesTotal;
                bytesTransfer = itemTask.bytesTransfer;
            }
        }
        super.onProgress();
    }

    @Override
    public void onError() {
        String simpleName = getClass().getSimpleName();
        if (MultiRangeState.Parent == multiRangeState) {
            LogUtil.w(simpleName, decode(0, 10, -21446) + finishState);
            ConfigModel confVersion = downFile.base.config;
            // The old index is kept so the loop below can find children still on the mirror that
            // failed.
            short mirrorIndex = downFile.getMirrorIndex();
            // Without a config the index becomes -1; otherwise changeIndex picks the next one from
            // the url, old index and mirrorBit.
            downFile.setMirrorIndex(confVersion == null ? (short) -1 : confVersion.changeIndex(downFile.targeturl, mirrorIndex, downFile.mirrorBit));
            // Dropping to None sends any later error to the else branch and super.onError, so this
            // retry happens once per task.
            multiRangeState = MultiRangeState.None;
            downFile.tryDeleteTmp();
            // The temporary data was just deleted, so the read count starts again from zero.
            bytesRead = 0;
            StateCallback stateCallback = callback;
            StateCallback forwardingCallback = new StateCallback() {
                @Override
                public void onProgress() {
                    stateCallback.onProgress();
                }

                @Override
                public void onFinish(ItemTask itemJob) {
                    // Results are copied into this parent before the original callback sees them;
                    // bytesTotal is not copied.
                    EdgeComboItemTask.this.bytesRead = itemJob.bytesRead;
                    EdgeComboItemTask.this.bytesTransfer = itemJob.bytesTransfer;
                    EdgeComboItemTask.this.state = itemJob.state;
                    EdgeComboItemTask.this.checkSuc = itemJob.checkSuc;
                    stateCallback.onFinish(itemJob);
                }

                @Override
                public void onError(ItemTask itemJob, ErrorState errorState) {
                    EdgeComboItemTask.this.bytesRead = itemJob.bytesRead;
                    EdgeComboItemTask.this.bytesTransfer = itemJob.bytesTransfer;
                    EdgeComboItemTask.this.state = itemJob.state;
                    stateCallback.onError(itemJob, errorState);
                }

                @Override
                public void onJobStart() {
                    stateCallback.onJobStart();
                }

                @Override
                public void onNetworkLost() {
                    stateCallback.onNetworkLost();
                }

                @Override
                public void onDownloadRetry(short retry) {
                    stateCallback.onDownloadRetry(retry);
                }

                @Override
                public void onSpaceNotEnough() {
                    stateCallback.onSpaceNotEnough();
                }

                @Override
                public void onLocalCheck() {
                    stateCallback.onLocalCheck();
                }

                @Override
                public void onRequestStart() {
                    stateCallback.onRequestStart();
                }
            };
            boolean first = true;
            for (ItemTask blocksTask : multiChildTasks) {
                if (first) {
                    // Only the first child reports through the forwarding callback; the others
                    // keep their own.
                    blocksTask.setCallback(forwardingCallback);
                }
                if (ErrorState.Success == blocksTask.finishState) {
                    blocksTask.onFinish();
                } else {
                    // A child whose index no longer equals the old one keeps its current mirror.
                    if (mirrorIndex == blocksTask.downFile.getMirrorIndex()) {
                        blocksTask.downFile.setMirrorIndex(confVersion == null ? (short) -1 : confVersion.changeIndex(blocksTask.downFile.targeturl, mirrorIndex, blocksTask.downFile.mirrorBit));
                    }
                    // The child is prepared, taken out of range mode and cleared of temp data
                    // before it restarts as a standalone download.
                    blocksTask.prepareTask();
                    blocksTask.multiRangeState = MultiRangeState.None;
                    blocksTask.downFile.tryDeleteTmp();
                    blocksTask.restart();
                }
                first = false;
            }
        } else {
            LogUtil.e(simpleName, decode(10, 32, -20229));
            super.onError();
        }
    }

    // XOR-decodes the characters in [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // Each output char is the low 16 bits of encodedChars[start + index] XOR key, so the
        // result has end - start chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
