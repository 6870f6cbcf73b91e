/*
 * Splits one download into several part tasks that run independently and report through one shared
 * callback. That callback sums the parts' progress into the parent task. When the last part
 * finishes, it merges the parts and runs the parent's file processing, then reports success, a
 * retry or an error to the Worker. The first part error cancels the other parts and fails the
 * parent once; later errors are only logged.
 */
package com.dev.downloader.task;

import com.dev.downloader.callback.StateCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.io.IoFactory;
import com.dev.downloader.io.MergeSplitsIo;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.DownloadTypeUtil;
import com.dev.downloader.utils.LogUtil;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplitItemTask extends ItemTask {

	private static final String TAG = SplitItemTask.class.getSimpleName();

    public SplitItemTask(DownFile file, GroupTask task) {
        super(file, task);
    }

    /**
     * splitCount and splitSize are passed to DownFile.split, and the loop below reads one part for
     * each of the splitCount slots. The callback reads itemTask.tasks rather than the local array,
     * so the caller must store the returned tasks there before any part reports.
     */
    public static SplitItemTask[] split(final ItemTask itemTask, int splitCount, long splitSize) {
        SplitItemTask[] tasks = new SplitItemTask[splitCount];
        DownFile[] splitDowns = itemTask.downFile.split(splitCount, splitSize);
        // This flag is shared by every part from one split call, so only one error per split
        // reaches the parent.
        final AtomicBoolean didOnErrorOnce = new AtomicBoolean(false);
        LogUtil.i(TAG, itemTask.downFile + decodeString(0, 12, 4489) + Arrays.toString(splitDowns));
        StateCallback splitCallback = new StateCallback() {
            private final short[] encodedChars = {-22719, -22720, -22718, -22697, -22770, -22719, -22720,
                    -22709, -22770, -22691, -22690, -22718, -22713, -22694, -22770, -22713, -22694, -22709,
                    -22717, -22770, -22709, -22692, -22692, -22719, -22692, -22770, -22691, -22714, -22719,
                    -22693, -22718, -22710, -22770, -22707, -22705, -22718, -22718, -22708, -22705, -22707,
                    -22715};
            // These are scratch sums that calculate rebuilds from zero on every call; progress,
            // finish and error each run calculate before reading them.
            private long localSize = 0L;
            private long localTransfer = 0L;

            private void calculate() {
                localSize = 0L;
                localTransfer = 0L;
                for (SplitItemTask t : itemTask.tasks) {
                    localSize += t.bytesRead;
                    localTransfer += t.bytesTransfer;
                }
            }

            @Override
            public void onLocalCheck() {
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onJobStart() {

            }

            @Override
            public void onProgress() {
                if (itemTask.callback != null) {
                    synchronized (this) {
                        calculate();
                        itemTask.bytesRead = localSize;
                        itemTask.bytesTransfer = localTransfer;
                    }
                    // The total is filled in from the parts only while the parent's total is not
                    // positive. For example, a total of 0 with parts of 400 and 600 becomes 1000,
                    // and a positive total is never recomputed.
                    if (0 >= itemTask.bytesTotal) {
                        long totalBytes = 0;
                        for (SplitItemTask task : itemTask.tasks) {
                            totalBytes += task.bytesTotal;
                        }
                        itemTask.bytesTotal = totalBytes;
                    }
                    itemTask.callback.onProgress();
                }
            }

            @Override
            public void onFinish(ItemTask task) {
                // httpCode is copied from each finishing part, so the code of the last part to
                // finish is the one that remains.
                itemTask.httpCode = task.httpCode;
                synchronized (this) {
                    calculate();
                    itemTask.bytesRead = localSize;
                    itemTask.bytesTransfer = localTransfer;
                }
                // Only the call that brings the counter to the number of parts merges; with 4
                // parts, the fourth onFinish does it. File processing runs only if the merge
                // succeeds.
                if (itemTask.tasksCnt.incrementAndGet() == itemTask.tasks.length) {
                    itemTask.finishState = (new MergeSplitsIo(itemTask)).process();
                    if (ErrorState.Success == itemTask.finishState) {
                        itemTask.finishState = IoFactory.newDownFileIo(itemTask).process();
                    }
                    if (itemTask.finishState == ErrorState.Success) {
                        Worker.getWorkerInstance().onFinish(itemTask);
                    } else {
                        if (DownloadTypeUtil.hasRetryMode(itemTask.downFile)) {
                            // tasks is cleared before the retry is handed off, so the retry is not
                            // tied to these parts.
                            itemTask.tasks = null;
                            Worker.getWorkerInstance().modeRetry(itemTask, false);
                        } else {
                            Worker.getWorkerInstance().onError(itemTask);
                        }
                    }
                }
            }

            @Override
            public void onError(ItemTask task, ErrorState finishState) {
                synchronized (this) {
                    calculate();
                    itemTask.bytesRead = localSize;
                    itemTask.bytesTransfer = localTransfer;
                }
                // getAndSet makes the first error win even if two parts fail at once. It cancels
                // every other part and deletes every part's temporary file, including the failing
                // one, before calling the parent's onError.
                if (!didOnErrorOnce.getAndSet(true)) {
                    for (SplitItemTask t : itemTask.tasks) {
                        if (t != task) {
                            t.cancel();
                        }
                        t.downFile.tryDeleteTmp();
                    }
                    itemTask.httpCode = task.httpCode;
                    itemTask.state = 100;
                    itemTask.finishState = finishState;
                    itemTask.onError();
                } else {
                    LogUtil.i(TAG, decodeString(0, 41, -22738));
                }
            }

            @Override
            public void onNetworkLost() {
                // Network-lost, retry and space events are forwarded only when the parent has a
                // callback and its state is not 12.
                if (itemTask.callback != null
                        && 12 != itemTask.state) {
                    itemTask.callback.onNetworkLost();
                }
            }

            @Override
            public void onDownloadRetry(short count) {
                if (itemTask.callback != null
                        && 12 != itemTask.state) {
                    itemTask.callback.onDownloadRetry(count);
                }
            }

            @Override
            public void onSpaceNotEnough() {
                if (itemTask.callback != null
                        && 12 != itemTask.state) {
                    itemTask.callback.onSpaceNotEnough();
                }
            }

            private String decodeString(int start, int end, int xorKey) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ xorKey);
                }
                return new String(chars);
            }
        };
        // Each part shares the parent's group and group report and uses the one shared callback,
        // so events from every part reach the same aggregation.
        for (int i = 0; i < splitCount; i++) {
            tasks[i] = new SplitItemTask(splitDowns[i], itemTask.groupRef.get());
            tasks[i].setCallback(splitCallback);
            tasks[i].groupReport = itemTask.groupReport;
        }
        return tasks;
    }

    // 异或编码的字符串数据
    private static short[] encodedChars = {4521, 4602, 4601, 4581, 4576, 4605,
            4588, 4589, 4521, 4605, 4582, 4521};

    // 按区间异或解码字符串
    private static String decodeString(int start, int end, int xorKey) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(chars);
    }

}
