/*
 * Streams a download response for an ItemTask and provides the shared hooks that the merged-range
 * response handlers call. Subclasses call onStart when a response arrives, onProgress while bytes
 * flow, onEnd afterwards, and handleException when something fails. onProgress throttles through
 * TaskSpeedRegulator (the task's window) and SpeedRegulator (the job's speed as last reported)
 * unless the file is list type, then notifies Worker at most once per 500 ms, or
 * always when forced. For patch-type files the same hooks feed a SpeedStatistics.SpeedRecord keyed
 * by the response host. handleException turns the exception type into an ErrorState on the
 * affected task.
 */
package com.dev.downloader.io;

import com.dev.downloader.callback.ResponseIoCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.SpeedRegulator;
import com.dev.downloader.model.TaskSpeedRegulator;
import com.dev.downloader.model.SpeedStatistics;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.NetworkTimeoutRetryUtil;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;

public abstract class AbstractResponseIo implements ResponseIoCallback {

    /**
     * Minimum gap between unforced progress callbacks. Because lastProgressTime starts at 0, the
     * first call always passes.
     */
    private static final long DEFAULT_PROGRESS_INTERVAL = 500L;   // ms

    /**
     * Character data for decode. Each string is a slice of this array, XORed with a key passed at
     * the call site.
     */
    private static short[] ENCODED = {510, 511, 432, 483, 480, 501, 501, 500, 432, 482, 501, 499, 511, 482, 500, 432, 445,
            432, 417, -5968, -5965, -5965, -5965, -5968, -8155, -8142, -8154, -8158, -8142, -8156, -8157, -8073, -8129,
            -8142, -8138, -8141, -8142, -8155, -8156, -8083, -8099, -480, -457, -479, -478, -451, -452, -479, -457,
            -398, -454, -457, -461, -458, -457, -480, -479, -408, -424, -5645, -3595, 26245, 26244, 26315, 26264, 26267,
            26254, 26254, 26255, 26315, 26265, 26254, 26248, 26244, 26265, 26255, 26315, 26310, 26315, 26329};

    /**
     * Task whose downFile, state, retry policy and exMsg the handlers read and update.
     */
    protected final ItemTask ref;
    private final TaskSpeedRegulator speedRegulator;
    /**
     * Fixed at construction, and false for list-type files, so those files are never throttled.
     */
    private final boolean shouldRegulate;
    private long lastProgressTime = 0;
    /**
     * Byte count passed to the speed regulator and to the speed record. onStart resets it to 0 for
     * patch-type files.
     */
    protected long bytesCalculate = 0;
    /**
     * Null until onStart runs for a patch-type file. While it is null, onUpdate and onEnd only
     * log.
     */
    protected SpeedStatistics.SpeedRecord speedRecord;

    AbstractResponseIo(ItemTask task) {
        this.ref = task;
        this.shouldRegulate = !task.downFile.isListType();  // 原始模式不需要限速
        this.speedRegulator = new TaskSpeedRegulator(task);
    }

    protected void onProgress() {
        onProgress(false);
    }

    /**
     * Regulation runs on every call, even a forced one. Only the Worker callback is rate-limited.
     */
    protected void onProgress(boolean justDown) {

        if (shouldRegulate) {
            speedRegulator.regulate(bytesCalculate);
            SpeedRegulator.regulate(ref);
        }

        if (!justDown) {
            long currentTime = System.currentTimeMillis();
            // A callback needs a positive callbackInterval and a gap of more than 500 ms. For
            // example, calls at 1000, 1300 and 1600 ms notify only at 1000 and 1600.
            if (ref != null && ref.downFile.base.callbackInterval > 0 &&
                    currentTime - lastProgressTime > DEFAULT_PROGRESS_INTERVAL) {
                // 单个进度回调
                Worker.getWorkerInstance().onProgress(ref);
                // The time is stamped only when a callback was sent, so skipped calls do not push
                // the next one further out.
                lastProgressTime = currentTime;
                onUpdate();
            }
        } else {
            // 强制执行一次进度回调，下载结束时
            Worker.getWorkerInstance().onProgress(ref);
            onUpdate();
        }
    }

    /**
     * Pushes the running bytesCalculate to the speed record. Does nothing for files that are not
     * patch type.
     */
    private void onUpdate() {
        if (!ref.downFile.isPatchType()) {
            return;
        }
        if (null != speedRecord) {
            speedRecord.update(bytesCalculate);
        } else {
            LogUtil.i(getClass().getSimpleName(), decode(0, 19, 400));
        }
    }

    protected void onStart(Response response) {
        if (!ref.downFile.isPatchType()) {
            return;
        }
        bytesCalculate = 0;
        HttpUrl url = response.request().url();
        // A fresh record replaces any earlier one. Registering it lets SpeedStatistics track it
        // before onEnd reports the final count.
        speedRecord = new SpeedStatistics.SpeedRecord(url.host(), ref);
        SpeedStatistics.register(speedRecord);
    }

    protected void onEnd() {
        if (!ref.downFile.isPatchType()) {
            return;
        }
        // Needs onStart to have run first. Otherwise nothing is reported and an error is logged.
        if (null != speedRecord) {
            speedRecord.update(bytesCalculate);
            SpeedStatistics.update(speedRecord);
        } else {
            LogUtil.e(getClass().getSimpleName(), decode(61, 80, 26347));
        }
    }

    protected void handleException(Exception ex, Response response) {
        handleException(ex, ref, response);
    }

    /**
     * Takes the task explicitly, so merged handlers can charge a child task rather than ref.
     */
    protected void handleException(Exception ex, ItemTask ref, Response response) {
        String tag = getClass().getSimpleName();
        String separator = decode(19, 24, -6000);
        // When state is 12, the exception is only logged at info level. finishState and exMsg are
        // left untouched.
        if (ref.state == 12) {
            LogUtil.i(tag, ex + separator + ref.downFile);
        } else {
            LogUtil.e(tag, ex + separator + ref.downFile);
            LogUtil.e(tag, decode(24, 41, -8105) + response.request().headers());
            LogUtil.e(tag, decode(41, 59, -430) + response.headers());
            // Appends the exception class name and message to exMsg, so repeated failures
            // accumulate in one builder.
            ref.exMsg.append(decode(59, 60, -5680)).append(ex.getClass().getSimpleName()).append(decode(60, 61, -3633))
                    .append(ex.getMessage());
        }

        if (12 == ref.state) {
            return;
        }

        // Stream resets and unclassified errors ask retry.writeRetry() whether to use WriteRetry
        // instead of a terminal state. A stream reset also schedules a delayed network check.
        if (ex instanceof StreamResetException) {
            ref.finishState = ref.retry.writeRetry() ? ErrorState.WriteRetry : ErrorState.LinkError;
            NetworkTimeoutRetryUtil.onDelayNetworkCheckAndCallback(ref);
        } else if (ex instanceof SocketTimeoutException) {
            ref.finishState = ErrorState.ReadContentTimeout;
        } else if (ex instanceof FileNotFoundException) {
            ref.finishState = ErrorState.WriteFileError;
        } else {
            ref.finishState = ref.retry.writeRetry() ? ErrorState.WriteRetry : ErrorState.WriteFileError;
        }

    }

    /**
     * Builds end - start chars, each being ENCODED[start + i] XOR key narrowed to char. A range
     * outside the array throws.
     */
    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(cs);
    }

}
