/*
 * Downloads one file over HTTP and reports its outcome through Worker, the StateCallback and a
 * weakly held GroupTask. Callers may first run startHead to learn the size, then call startTask,
 * which checks the memory budget, may split a large patch file into SplitItemTask pieces, and
 * either starts those pieces or issues a single GET. The GET callback sets finishState and routes
 * the task to finish, error, a plain retry or a mirror or resolve-mode retry, with modeRestart
 * choosing the next mirror or DNS route before restart issues a new request. The state field is
 * shared with those callbacks, and 12 marks a cancelled task that later events must not overwrite.
 */
package com.dev.downloader.task;

import com.dev.downloader.DownloadClient;
import com.dev.downloader.callback.HeadDoneCallback;
import com.dev.downloader.callback.StateCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.constant.MultiRangeState;
import com.dev.downloader.exception.NoNetworkException;
import com.dev.downloader.io.IoFactory;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.model.HttpDnsModel;
import com.dev.downloader.model.RamLimitCount;
import com.dev.downloader.model.ReportInfo;
import com.dev.downloader.model.RetryModel;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.ConnectivityUtil;
import com.dev.downloader.utils.DownloadTypeUtil;
import com.dev.downloader.utils.ErrorStateUtil;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.NetworkTimeoutRetryUtil;
import com.dev.downloader.utils.RealConIpUtil;
import com.dev.downloader.utils.StorageUtil;
import com.dev.downloader.utils.TimeRecordUtil;
import com.dev.downloader.utils.Untitles;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicInteger;

public class ItemTask {

    // XOR-encoded string table, read through decode()
    private static short[] STRINGS = {4493, 4491, 360, 341, 324, 332, 373, 320, 338, 330, 8019, 8016, 8018, 8026, 8004, 8001,
            7953, 8018, 8029, 8024, 8020, 8031, 8005, 28056, 28069, 28084, 28092, 28037, 28080, 28066, 28090, 29406,
            29381, 29404, 29404, 29328, 29395, 29407, 29406, 29398, 29401, 29399, 29328, 29407, 29378, 29328, 29406,
            29407, 29380, 29328, 29380, 29393, 29378, 29399, 29397, 29380, 29328, 29380, 29385, 29376, 29397, -20487,
            -20488, -20525, -20508, -20508, -20487, -20508, -20554, -20546, -18530, -18537, -18445, -18472, -18496,
            -18471, -18469, -18472, -18474, -18477, -18537, -18457, -18474, -18491, -18474, -18470, -18492, -18550,
            -18539, -21065, -21067, -21037, -20996, -20999, -21008, -21019, -21004, -21023, -20995, -21080, -21065,
            -22917, -22919, -23029, -22984, -22985, -22978, -22980, -22940, -21652, -21746, -21707, -21704, -21719,
            -21697, -21647, -19599, -19694, -19650, -19678, -19675, -19604, -16916, -16943, -16960, -16952, -16911,
            -16956, -16938, -16946, 27679, 27678, 27702, 27673, 27678, 27673, 27651, 27672, 27728, 27736, 29791, 29782,
            29746, 29721, 29697, 29720, 29722, 29721, 29719, 29714, 29782, 29734, 29719, 29700, 29719, 29723, 29701,
            29771, 29780, 29777, 29779, 29749, 29722, 29727, 29718, 29699, 29714, 29703, 29723, 29774, 29777, 24820,
            24822, 24708, 24759, 24760, 24753, 24755, 24811, 25813, 25783, 25740, 25729, 25744, 25734, 25800, 26055,
            26020, 25992, 26004, 26003, 26074, 27578, 27527, 27542, 27550, 27559, 27538, 27520, 27544, 7697, 7724, 7741,
            7733, 7692, 7737, 7723, 7731, 5712, 5713, 5662, 5709, 5710, 5714, 5719, 5706, 5662, 5710, 5723, 5708, 5720,
            5713, 5708, 5715, 5662, 5725, 5727, 5707, 5709, 5723, 5662, 5706, 5718, 5708, 5723, 5727, 5722, 5712, 5707,
            5715, 5635, 1668, 1669, 1738, 1689, 1690, 1670, 1667, 1694, 1738, 1690, 1679, 1688, 1676, 1669, 1688, 1671,
            1738, 1673, 1675, 1695, 1689, 1679, 1738, 1667, 1668, 1738, 1688, 1675, 1671, 1671, 1669, 1678, 1679, -7461,
            -7450, -7433, -7425, -7482, -7437, -7455, -7431, -9303, -9296, -9299, -9317, -9292, -9295, -9288, -9327,
            -9288, -9293, -9286, -9303, -9291, -9219, -9248, -9248, -9219, -9298, -9292, -9305, -9288, 27787, 27784,
            27796, 27793, 27788, 27864, 27801, 27806, 27788, 27805, 27786, 27864, 27792, 27805, 27801, 27804, 27842,
            27864, 30347, 30390, 30375, 30383, 30358, 30371, 30385, 30377, 20489, 20532, 20517, 20525, 20500, 20513,
            20531, 20523};

    /**
     * Decoded once when the class loads; decode reads STRINGS from start inclusive to end
     * exclusive with a single key.
     */
    private static String TAG = decode(329, 337, 20544);

    /**
     * Sentinel kept in httpCode until a GET response arrives and overwrites it with the real
     * status.
     */
    public final static short INVALID_HTTP_CODE = 999;

    // -100-未知 -1-下载中 0-下载成功 100-下载失败
    public int state = -100;

    /**
     * Set equal to bytesTotal by taskAlreadyDone and by a 416 response, which counts the whole
     * temp file as already read.
     */
    public long bytesRead = 0;
    public long bytesTransfer = 0;
    /**
     * Taken from downFile.size() when positive, otherwise derived from the response in
     * setBytesTotal(Response, boolean).
     */
    public long bytesTotal = 0;

    /**
     * Outcome of the latest attempt; restart resets it to Ready, and cancel sets Cancel unless the
     * task already finished.
     */
    public ErrorState finishState = ErrorState.Ready;
    public short httpCode = INVALID_HTTP_CODE;

    /**
     * Becomes true only in onFinish, and only when the task was not cancelled.
     */
    public boolean checkSuc = false;
    /**
     * Accumulates milliseconds across attempts; the finish and error logs print it divided by 1000
     * as seconds.
     */
    public long timeConsumed = 0;

    public String range = decode(0, 2, 4566);

    /**
     * Overwritten on every GET response with the address RealConIpUtil reports for that call.
     */
    public String pickIp = "";

    /**
     * Grows by the exception class and message on each non-cancelled GET failure and is never
     * cleared here.
     */
    public StringBuilder exMsg = new StringBuilder();

    public final DownFile downFile;
    /**
     * Weak so the task does not keep its group alive; every use checks get() for null first.
     */
    public final WeakReference<GroupTask> groupRef;
    public RetryModel retry;
    public ReportInfo groupReport;
    /**
     * A task marked Child is prepared by startTask but not started by it.
     */
    public MultiRangeState multiRangeState = MultiRangeState.None;
    public String multiRange;
    public ItemTask[] multiChildTasks;

    /**
     * Kept so cancel() can abort whichever request is in flight.
     */
    private Call headCall, getCall;

    /**
     * Created by split only when it produced pieces, and reset to 0 by start before the pieces
     * run.
     */
    protected AtomicInteger tasksCnt;
    protected StateCallback callback;

    public byte[] bytes = null;

    /**
     * Null unless split ran; when non-null, start drives the pieces instead of issuing its own
     * GET.
     */
    public SplitItemTask[] tasks;

    /**
     * prepareTask copies an already known file size into bytesTotal so HEAD can be skipped later.
     */
    public ItemTask(DownFile downFile, GroupTask groupTask) {
        this.downFile = downFile;
        this.retry = new RetryModel();
        this.groupRef = new WeakReference<>(groupTask);
        prepareTask();
    }

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    public void prepareTask() {
        setBytesTotal();
    }

    /**
     * Wraps the caller's callback; outCallback must be non-null because the wrapper calls it on
     * every path.
     */
    public void startHead(final HeadDoneCallback outCallback) {
        head(new HeadDoneCallback() {
            @Override
            public void onDone() {
                outCallback.onDone();
            }
        });
    }

    /**
     * Order matters: the memory check runs first and aborts with onError, splitting happens before
     * start so start sees tasks, and a Child task stops after preparation. For example, a patch
     * file of 50 MB with a split threshold of 10 MB and no existing pieces is split before
     * starting.
     */
    public void startTask(RamLimitCount ramLimit) {
        long size = this.downFile.size();
        if (ramLimit != null && !ramLimit.update(size).check()) {
            this.finishState = ErrorState.InternalMemoryNotEnough;
            onError();
            return;// 追加内存不足不允许下载任务
        }

        if (this.tasks == null
                && this.downFile.isPatchType()
                && this.downFile.base.config != null
                && this.downFile.base.config.fileSplit != null
                && size > this.downFile.base.config.fileSplit.threshold) {
            LogUtil.i(decode(321, 329, 30402), decode(303, 321, 27896) + this);
            split(size);
        }

        if (MultiRangeState.Child != multiRangeState) {
            start();
        }
    }

    /**
     * Sends a HEAD only when the size is unknown and DownloadTypeUtil asks for one; the done
     * callback fires exactly once on the skip, failure and response paths, so callers always
     * continue even without a size.
     */
    private void head(final HeadDoneCallback headDoneCallback) {
        if (setBytesTotal() || !DownloadTypeUtil.shouldDoHead(this.downFile)) {
            if (null != headDoneCallback) headDoneCallback.onDone();
            return;
        }
        Request request = build(false);
        headCall = getClient().newCall(request);
        headCall.enqueue(new Callback() {
            // XOR-encoded string table, read through decode()
            private static short[] STRINGS = {15488, 15500, 11698, 11663, 11678, 11670, 11695, 11674, 11656, 11664, 9841,
                    9852, 9848, 9853, 9785, 9780, 9785, 9846, 9847, 9823, 9848, 9840, 9845, 9836, 9835, 9852, 9785,
                    9846, 9847, 9785, 9850, 9848, 9847, 9850, 9852, 9845, 9763, 9785, 12346, 12343, 12339, 12342,
                    12402, 12415, 12402, 12349, 12348, 12308, 12339, 12347, 12350, 12327, 12320, 12343, 12392,
                    12402, 5106, 5119, 5115, 5118, 5050, 5047, 5050, 5109, 5108, 5064, 5119, 5097, 5098, 5109, 5108,
                    5097, 5119, 5024, 5050, 15897, 15893, 10765, 10800, 10785, 10793, 10768, 10789, 10807, 10799};

            @Override
            public void onFailure(Call call, IOException e) {
                // State 12 means the task was cancelled, so the failure is logged at info level
                // rather than as an error.
                if (state == 12) {
                    LogUtil.i(decode(2, 10, 11771), decode(10, 38, 9753) + call + decode(0, 2, 15532) + e);
                } else {    //另一种情况(失败不一定是job取消，可能是网络瞬断)
                    LogUtil.e(decode(2, 10, 11771), decode(38, 56, 12370) + call + decode(0, 2, 15532) + e);
                }
                if (null != headDoneCallback) headDoneCallback.onDone();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i(decode(77, 85, 10820), decode(56, 75, 5018) + call + decode(75, 77, 15925) + response);
                // Only a successful HEAD updates the size; count_already_written is false because
                // a HEAD carries no partial body.
                if (response.isSuccessful()) {
                    setBytesTotal(response, false);
                }
                // The response is closed before handing control back, so the connection is
                // released whether or not the size was read.
                response.close();
                if (null != headDoneCallback) headDoneCallback.onDone();
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Marks a task complete without transfer: progress equals the total and Worker is notified
     * synchronously.
     */
    public void taskAlreadyDone() {
        this.bytesRead = this.bytesTotal;
        this.finishState = ErrorState.Success;
        Worker.getWorkerInstance().onSyncFinish(this);
    }

    /**
     * Nothing happens if the file is already finished. A temp file exactly as long as the expected
     * size, say 1000 of 1000 bytes, is processed in place; only a Success result ends the task,
     * otherwise it falls through and downloads again.
     */
    protected void start() {
        if (this.downFile.dlFinished()) return;
        if (0 != this.downFile.tmpFileLength()) {
            if (this.downFile.tmpFileLength() == this.downFile.size()) {
                LogUtil.i(decode(274, 282, -7534), decode(282, 303, -9251));
                this.finishState = IoFactory.newDownFileIo(this).process();
                if (ErrorState.Success == this.finishState) {
                    taskAlreadyDone();
                    return;
                }
            }
        }

        // With pieces present, the parent issues no request: it resets the shared counter, gives
        // each piece the current mirror index, and starts or completes each one on its own.
        if (this.tasks != null) {
            if (this.tasks.length > 0)
                this.tasksCnt.set(0);
            for (SplitItemTask task : this.tasks) {
                task.downFile.setMirrorIndex(this.downFile.getMirrorIndex());
                if (task.downFile.dlFinished()) {
                    task.taskAlreadyDone();
                } else {
                    task.start();
                }
            }
            return;
        }
        // Single-stream path: a GET built by build(true) sent through the client chosen by
        // getClient.
        Request request = build(true);
        getCall = getClient().newCall(request);
        getCall.enqueue(newGetCallback());
    }

    // 重试任务
    public void restart() {
        // A cancelled task never restarts; otherwise the result is cleared so the new attempt
        // starts from Ready.
        if (12 != state) {
            this.finishState = ErrorState.Ready;
            start();
        }
    }

    // 重试WithMirror
    public void modeRestart(boolean index_fail) {
        // Only list or patch files with a config can rotate mirrors; anything else fails at once.
        ConfigModel config = this.downFile.base.config;
        if (null == config || !(this.downFile.isListType() || this.downFile.isPatchType())) {
            LogUtil.e(decode(23, 31, 28113), decode(31, 61, 29360));
            onError();
            return;
        }

        // Mirror retries are over once the task is in retry state and its count has reached
        // base.retry, for example 3 attempts against a limit of 3.
        boolean rotate_over = retry.inRetryState() && (retry.retryState() >= this.downFile.base.retry);  // retryOver
        // A valid mirror index with retries left needs no route change; only the mirror index
        // rotates below.
        if (this.downFile.getMirrorIndex() >= 0 && !rotate_over) {
            //--ok, 这里不处理
        }
        // 1 cache miss
        // 2 retry exhaust, transfer with/without httpDns
        else {
            // Resolve mode is exhausted when no HttpDns entries exist or its retry count has
            // reached base.failover.
            boolean resolve_over = config.isHttpDnsResolveEmpty()
                    || retry.resolveModeRetry() >= this.downFile.base.failover;      // resolveOver

            // Already in resolve mode or out of resolve tries: exhaustion marks the retry as
            // failed and reports the error, otherwise HttpDns rotates using the current resolve
            // retry count.
            if (retry.isResolveMode() || resolve_over) {
                if (resolve_over) {
                    retry.markRetryFailState();
                    onError();
                    return;
                } else {
                    retry.markResolveMode();
                    // The temp file is dropped each time the task switches to resolve mode.
                    this.downFile.tryDeleteTmp();
                    HttpDnsModel.rotate(retry.resolveModeRetry());
                }
            } else {
                // The first switch to resolve mode differs by type: patch files run a blocking
                // HttpDns request and fail if it cannot be satisfied, while list files only
                // refresh the cached entry for the URL's host.
                if (this.downFile.isPatchType()) {
                    retry.markResolveMode();
                    this.downFile.tryDeleteTmp();
                    if (!new HttpDnsTask(this.downFile.base, this.downFile.targeturl).syncReqIfNecessary()) {
                        onError();
                        return;
                    }
                } else if (this.downFile.isListType()) {
                    retry.markResolveMode();
                    this.downFile.tryDeleteTmp();
                    HttpDnsModel.updateWhenNone(HttpUrl.get(this.downFile.targeturl).host(), config.resolve.update);
                }
            }
        }

        // The current mirror is recorded as failed in the config before the next one is chosen.
        if (index_fail) {
            config.fail(this.downFile.targeturl, this.downFile.getMirrorIndex());
        }
        // When mirror retries are over the index becomes -1; otherwise config.changeIndex picks
        // the next index using mirrorBit.
        this.downFile.setMirrorIndex(rotate_over ? (short) -1
                : config.changeIndex(this.downFile.targeturl, this.downFile.getMirrorIndex(), this.downFile.mirrorBit));
        retry.markRetryState();
        restart();
    }

    //for bytes断点续传, 只有1个callback
    protected Callback newGetCallback() {
        // Handles the GET for a single stream, or for a piece through subclasses, and sends every
        // outcome to exactly one Worker route, or to none when cancelled.
        return new Callback() {
            // XOR-encoded string table, read through decode()
            private static short[] STRINGS = {15451, 15462, 15479, 15487, 15430, 15475, 15457, 15481, 11810, 11822, 9950,
                    9951, 9975, 9936, 9944, 9949, 9924, 9923, 9940, 9873, 9943, 9950, 9923, 9873, 9938, 9936, 9951,
                    9938, 9940, 9949, 9867, 9873, 11702, 11703, 11679, 11704, 11696, 11701, 11692, 11691, 11708, 11747,
                    11769, 12533, 10691, 14080, 14081, 14141, 14090, 14108, 14111, 14080, 14081, 14108, 14090, 14165,
                    14159, 14869, 14873, 16232, 16213, 16196, 16204, 16245, 16192, 16210, 16202, 14385, 14362, 14338,
                    14363, 14355, 14364, 14361, 14352, 14421, 14363, 14362, 14337, 14421, 14342, 14341, 14356, 14358,
                    14352};

            @Override
            public void onFailure(Call call, IOException e) {
                if (state == 12) {
                    LogUtil.i(decode(0, 8, 15378), decode(10, 32, 9905) + downFile + decode(8, 10, 11790) + e);
                } else {    //另一种情况(失败不一定是job取消，可能是网络瞬断)
                    LogUtil.e(decode(0, 8, 15378), decode(32, 43, 11737) + downFile + decode(8, 10, 11790) + e
                            + decode(8, 10, 11790) + call.request().headers());
                    // The exception class and message are kept for later reporting.
                    exMsg.append(decode(43, 44, 12502)).append(e.getClass().getSimpleName())
                            .append(decode(44, 45, 10745)).append(e.getMessage());
                }
                // The error code is taken from the exception before deciding the route, so later
                // reports carry it.
                ErrorStateUtil.setErrorCode(ItemTask.this, e);
                boolean retry_mode = false;
                // Lost network: a delayed check is scheduled, then blockWithNetworkLost waits; if
                // it returns true the same task is retried, otherwise the group was cancelled and
                // the task falls through to onError.
                if (e instanceof NoNetworkException || e instanceof ConnectException) {
                    NetworkTimeoutRetryUtil.onDelayNetworkCheckAndCallback(ItemTask.this);
                    if (retry_mode = blockWithNetworkLost()) {
                        Worker.getWorkerInstance().retry(ItemTask.this);
                    }
                } else if (finishState == ErrorState.Cancel || state == 12) {
                    return;     //cancel后所有事情都不做
                } else {
                    // With network up and a retry mode available, the task rotates; an
                    // InvalidDomain result also marks the current mirror failed. Without network,
                    // retry_mode stays false and the error is reported.
                    if (ConnectivityUtil.isNetworkAvailable()) {
                        retry_mode = DownloadTypeUtil.hasRetryMode(downFile);
                        if (retry_mode) {
                            Worker.getWorkerInstance().modeRetry(ItemTask.this, ErrorState.InvalidDomain == finishState);
                        }
                    }
                }
                if (!retry_mode) {
                    Worker.getWorkerInstance().onError(ItemTask.this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String TAG = decode(59, 67, 16161);
                LogUtil.i(TAG, decode(45, 57, 14191) + ItemTask.this.downFile + decode(57, 59, 14905) + response);

                // A response during a retry tells the callback that a retry was made.
                if (retry.inRetryState()) onDownloadRetry();

                httpCode = (short) response.code();
                pickIp = RealConIpUtil.get(call);

                // Any non-2xx status fails with LinkError, except 416, which takes the success
                // path so the existing temp file counts as complete.
                if (!response.isSuccessful() && 416 != response.code()) {
                    finishState = ErrorState.LinkError;
                    if (DownloadTypeUtil.hasRetryMode(downFile)) {
                        Worker.getWorkerInstance().modeRetry(ItemTask.this, false);
                    } else {
                        Worker.getWorkerInstance().onError(ItemTask.this);
                    }
                    response.close();
                } else {
                    // Counting already written bytes gives the full size on resume: a 400-byte
                    // temp file plus a Content-Length of 600 gives 1000, used only when the size
                    // was not already known.
                    setBytesTotal(response, true);
                    // The full total, not just the remaining bytes, is compared with free internal
                    // storage.
                    if (bytesTotal > StorageUtil.getAvailableInternalMemorySize(ItemTask.this.downFile.base)) {
                        finishState = ErrorState.SpaceNotEnough;
                        LogUtil.i(TAG, decode(67, 85, 14453));
                        Worker.getWorkerInstance().onError(ItemTask.this);
                        cancelForSpaceNotEnough();
                        response.close();
                    } else {
                        downFile.onDlStart();
                        // The body is processed into the file only when the response IO reports it
                        // handled the body.
                        if (IoFactory.newResponseIo(ItemTask.this).onResponse(call, response)) {
                            finishState = IoFactory.newDownFileIo(ItemTask.this).process();
                        }
                        timeConsumed += TimeRecordUtil.getConsumedMilSec(downFile);
                        // A write failure with the network still lost ends here quietly, since
                        // blockWithNetworkLost already cancelled the group.
                        if (ErrorState.WriteRetry == finishState && !blockWithNetworkLost()) {
                            response.close();
                            return;
                        }

                        // Each result goes to exactly one Worker route; storage and multi-range
                        // errors never retry, and unlisted failures rotate mirrors when the file
                        // type allows it.
                        if (finishState == ErrorState.Cancel || state == 12) {
                            //do nothing
                        } else if (ErrorState.MultiRangeError == finishState) {
                            Worker.getWorkerInstance().onError(ItemTask.this);
                        } else if (ErrorState.Success == finishState) {
                            Worker.getWorkerInstance().onFinish(ItemTask.this);
                        } else if (ErrorState.WriteRetry == finishState) {
                            Worker.getWorkerInstance().retry(ItemTask.this);
                        } else if (ErrorState.WriteFileError == finishState
                                || ErrorState.SingleFileTooLargeForInternalMemory == finishState
                                || ErrorState.InternalMemoryNotEnough == finishState) {
                            Worker.getWorkerInstance().onError(ItemTask.this);
                        } else if (DownloadTypeUtil.hasRetryMode(downFile)) {
                            Worker.getWorkerInstance().modeRetry(ItemTask.this, false);
                        } else {
                            Worker.getWorkerInstance().onError(ItemTask.this);
                        }

                        response.close();
                    }
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }
        };
    }

    /**
     * Returns true when the task may retry. Without a group it returns true whatever the poll
     * says; with a group, a restored network marks network_switch in groupReport, which must then
     * be non-null, and a failed poll cancels the whole group and returns false.
     */
    private boolean blockWithNetworkLost() {
        boolean ok = NetworkTimeoutRetryUtil.getInstance().poll(downFile.base);
        if (groupRef.get() != null) {
            if (ok) {
                groupReport.network_switch = 1;
            } else {
                groupRef.get().cancelForNetworkBreak();
                return false;
            }
        }
        return true;
    }

    /**
     * Worker handles the shortage, and that path reaches onSpaceNotEnough.
     */
    private void cancelForSpaceNotEnough() {
        Worker.getWorkerInstance().onSpaceNotEnough(this);
    }

    /**
     * A 416 status first sets bytesRead and bytesTotal to the temp file length; a positive known
     * size then overrides bytesTotal, otherwise the derived total is cached on downFile so later
     * calls take the known-size branch.
     */
    private void setBytesTotal(Response response, boolean count_already_written) {
        if (416 == response.code()) {
            this.bytesRead = this.bytesTotal = this.downFile.tmpFileLength();
        }

        long size = this.downFile.size();
        if (0 < size) {//Head
            this.bytesTotal = size;
        } else {
            this.bytesTotal = Untitles.getContentLength(response) + (count_already_written ? this.downFile.tmpFileLength() : 0);
            this.downFile.setSize(this.bytesTotal);//cache
        }
    }

    /**
     * True means the size was already known and bytesTotal now holds it, which lets head skip the
     * network.
     */
    private boolean setBytesTotal() {
        long size = this.downFile.size();
        if (0 < size) {     //Head
            this.bytesTotal = size;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The callback is skipped for a cancelled task, but the group is still told to cancel for lack
     * of space.
     */
    public void onSpaceNotEnough() {
        if (null != callback && 12 != state) {
            callback.onSpaceNotEnough();
        }
        if (groupRef.get() != null) {
            groupRef.get().cancelForNotEnoughSpace();
        }
    }

    public void onNetworkLost() {
        if (null != callback && 12 != state) {
            this.callback.onNetworkLost();
        }
    }

    /**
     * Mode 2 is reported once any resolve-mode retry has happened, otherwise mode 1.
     */
    public void onDownloadRetry() {
        if (null != callback && 12 != state) {
            short mode = (short) (retry.resolveModeRetry() > 0 ? 2 : 1);
            this.callback.onDownloadRetry(mode);
        }
    }

    /**
     * A cancelled task keeps state 12, but the progress callback still runs.
     */
    public void onProgress() {
        if (12 != state) {
            state = -1;
        }
        if (null != callback) {
            callback.onProgress();
        }
    }

    /**
     * Only a task that reached state 0 marks the file finished and calls back; a cancelled one
     * only writes the summary log.
     */
    public void onFinish() {
        if (12 != state) {
            state = 0;
            checkSuc = true;
        }
        if (this.state == 0) {
            this.downFile.onDlFinish();
            if (null != callback) {
                callback.onFinish(this);
            }
        }

        String s = decode(130, 140, 27760) + android.os.Process.myPid() +
                decode(140, 159, 29814) + this.downFile.targeturl +
                decode(159, 171, 29811) + this.downFile.filepath +
                decode(171, 179, 24790) + range +
                decode(179, 186, 25845) + this.bytesRead +
                decode(186, 192, 26087) + (timeConsumed / 1000f);

        LogUtil.i(decode(192, 200, 27635), s);
    }

    /**
     * Mirrors onFinish: state 100 unless cancelled, and only then does the file record the error
     * and the callback receive finishState.
     */
    public void onError() {
        if (12 != state) {
            state = 100;
        }

        if (100 == state) {
            this.downFile.onDlError();
            if (null != callback) {
                callback.onError(this, finishState);
            }
        }
        String s = decode(61, 70, -20586) + android.os.Process.myPid() +
                decode(70, 89, -18505) + this.downFile.targeturl +
                decode(89, 101, -21099) + this.downFile.filepath +
                decode(101, 109, -22951) + range +
                decode(109, 116, -21684) + this.bytesRead +
                decode(116, 122, -19631) + (timeConsumed / 1000f);

        LogUtil.w(decode(122, 130, -16987), s);
    }

    /**
     * A finished task keeps state 0, yet in-flight calls and all pieces are still cancelled.
     */
    public void cancel() {
        if (state != 0) {
            state = 12;
            this.finishState = ErrorState.Cancel;
        }
        if (null != headCall) {
            headCall.cancel();
        }
        if (null != getCall) {
            getCall.cancel();
        }
        if (tasks != null) {
            for (SplitItemTask task : this.tasks) {
                task.cancel();
            }
        }
    }

    /**
     * The DownFile and this task are attached as typed tags, so code holding only the Request can
     * reach them.
     */
    private Request build(boolean get) {
        Request.Builder builder = new Request.Builder()
                .url(downFile.targeturl).tag(DownFile.class, downFile).tag(ItemTask.class, this);
        short priority = downFile.base.priority;

        if (get) {
            builder.get();
        } else {
            builder.head();
        }
        return builder.build();
    }

    /**
     * Resolve mode uses a backup client selected by the resolve retry count; otherwise the normal
     * client for the file's base settings.
     */
    private OkHttpClient getClient() {
        if (retry.isResolveMode()) { // resolve-mode
            LogUtil.i(decode(2, 10, 289), decode(10, 23, 7985));
            return DownloadClient.getBackupClient(downFile.base, retry.resolveModeRetry());
        } else {
            return DownloadClient.getClient(downFile.base);
        }
    }

    /**
     * Splitting needs more than one thread and is refused in rammode; either refusal leaves tasks
     * null so start issues a single GET.
     */
    public void split(long total) {
        short threadnum = downFile.base.threadnum;
        if (1 >= threadnum) {
            LogUtil.w(decode(200, 208, 7768), decode(208, 241, 5694) + (int) threadnum);
            return;
        }
        if (downFile.base.rammode) {
            LogUtil.w(decode(200, 208, 7768), decode(241, 274, 1770));
            return;
        }

        this.tasks = SplitItemTask.split(this, threadnum, total);
        if (this.tasks.length > 0)
            this.tasksCnt = new AtomicInteger(0);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

}
