/*
 * Runs a DownloadRequest's network call on a worker thread and posts its progress and outcome to
 * the main thread through one shared Handler. The worker reads the task parameters, opens the
 * connection, reads the response and publishes numbered steps: 1 started, 3 failure with a code
 * and a message, 4 success with a StatusValue. The handler turns these steps into state changes
 * and calls into the RequestClient held by the ReportAdapter callback. Every task ends by posting
 * message 1 through finish, either from the worker or from the FutureTask's done if the worker
 * never ran.
 */
package com.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.sdk.callback.ApiListener;
import com.sdk.callback.ErrorCallback;
import com.sdk.network.ConnectionOpener;
import com.sdk.network.DownloadRequest;
import com.sdk.network.StatusValue;
import com.sdk.report.SdkConfig;
import com.sdk.request.ReportAdapter;
import com.sdk.request.RequestClient;
import com.sdk.util.ConfigManager;
import com.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public abstract class BackgroundTask<Params, Progress, Result> {
    public static final Executor executor;
    public static final ResultHandler handler = new ResultHandler();
    /**
     * Once this is true, publishProgress drops every further progress message.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set as soon as the worker starts, so done can tell whether the worker has already called
     * finish and must not post it twice.
     */
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public volatile boolean finished = false;
    public final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        private static short[] encodedChars = {2820, 2697, -22, -7749, 11095, 10861, -29873, 29791, 29648, 29682, 29673, 29679, 29682, 29673, 29684, 29689, 29633, 29683, 29689, 29678, 29667, 29652, 29665, 29683, 29675, 2154, 2535, -892, -7467, 10297, 10499};

        private static String decode(int start, int end, int xorKey) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xorKey);
            return new String(chars);
        }

        @Override
        public Result call() {
            BackgroundTask.this.taskInvoked.set(true);
            // Priority 10 is Android's background thread priority, so this work yields to the UI
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            BackgroundTask<Params, Progress, Result> backgroundTask = BackgroundTask.this;
            Object[] args = this.params;
            DownloadRequest downloadRequest = (DownloadRequest) backgroundTask;
            if (downloadRequest.state != DownloadRequest.State.CANCELLED && args != null && args.length != 0) {
                if (args.length == 4) {
                    downloadRequest.savePath = String.valueOf(args[1]);
                    downloadRequest.saveToFile = true;
                    downloadRequest.resumeFlag = (Boolean) args[2];
                    downloadRequest.renameFlag = (Boolean) args[3];
                }
                if (args.length == 2) downloadRequest.extraFlag = (Boolean) args[1];
                try {
                    downloadRequest.startTime = SystemClock.uptimeMillis();
                    // Step 1 only moves the request to STARTED on the main thread.
                    downloadRequest.publishProgress(new Object[]{Integer.valueOf(1)});
                    ConnectionOpener connectionOpener = (ConnectionOpener) args[0];
                    downloadRequest.requestUrl = connectionOpener.getUrl();
                    HttpURLConnection connection = connectionOpener.openConnection(downloadRequest.requestUrl, false);
                    // A null connection is published as step 4, a completed response that carries
                    // defaultResponse with code 0, not as a failure.
                    if (connection == null) {
                        downloadRequest.publishProgress(new Object[]{Integer.valueOf(4), new StatusValue(0, downloadRequest.defaultResponse(), false)});
                    } else {
                        StatusValue call = downloadRequest.readResponse(connectionOpener, connection);
                        // Code 0 means success. Any other code is published as step 3 with that
                        // code and call.value as the message.
                        if (call.code == 0) {
                            downloadRequest.publishProgress(new Object[]{Integer.valueOf(4), call});
                        } else {
                            downloadRequest.publishProgress(new Object[]{Integer.valueOf(3), Integer.valueOf(call.code), call.value});
                        }
                    }
                } catch (Exception e) {
                    // Any exception is recorded in ConfigManager's list, logged, and published as
                    // failure code 302002 with a fixed message, so the callback always hears the
                    // outcome.
                    ConfigManager.appendToList(e.toString());
                    Logger.logError(decode(8, 25, 29568), decode(0, 8, 29781) + e.toString(), downloadRequest.debugEnabled);
                    downloadRequest.publishProgress(new Object[]{Integer.valueOf(3), Integer.valueOf(302002), decode(25, 31, 30523)});
                }
            }
            // Posts message 1 and returns null as the future's result.
            return backgroundTask.finish(null);
        }
    };
    public final FutureTask<Result> future = new FutureTask<Result>(this.worker) {
        private static short[] encodedChars = {9175, 9205, 9198, 9192, 9205, 9198, 9203, 9214, 9158, 9204, 9214, 9193, 9188, 9171, 9190, 9204, 9196};

        private static String decode(int start, int end, int xorKey) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xorKey);
            return new String(chars);
        }

        @Override
        public void done() {
            try {
                BackgroundTask task = BackgroundTask.this;
                Object result = get();
                if (!task.taskInvoked.get()) {
                    task.finish(result);
                }
            } catch (Exception e) {
                BackgroundTask backgroundTask = BackgroundTask.this;
                if (!backgroundTask.taskInvoked.get()) {
                    backgroundTask.finish(null);
                }
                Logger.logError(decode(0, 17, 9095), e.getMessage(), BackgroundTask.this.debugEnabled);
            }
        }
    };
    public Boolean debugEnabled = SdkConfig.taskDebug;

    public static class TaskResult<Data> {
        public final BackgroundTask task;
        public final Data[] data;

        public TaskResult(BackgroundTask backgroundTask, Data... dataArr) {
            this.task = backgroundTask;
            this.data = dataArr;
        }
    }

    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;

        public WorkerCallable() {
        }
    }

    // Delivers progress and results to the main thread
    public static class ResultHandler extends Handler {
        /**
         * Binding to the main Looper means every client callback below runs on the main thread,
         * whichever pool thread posted the message.
         */
        public ResultHandler() {
            super(Looper.getMainLooper());
        }

        private static short[] encodedChars = {25200, 25212, 25207, 25206, 26096, 26094, 26106, 27501, 27498, 27519, 27498, 27499, 27501, 30756, 30761, 30753, 28158, 28136, 28156, 1511, 12363, 6149, 1946, 388, 2774, 15845, 13072, -2061, -1053, 8937, 4423, 5977, 14861, 3661, 1061, 12681, 6599, 1624, 70, 2836, 15399, 13010, -2511, -15854, 6936, 10422, 11944, -15323, 10838, 4804, 5118, -19748};

        private static String decode(int start, int end, int xorKey) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xorKey);
            return new String(chars);
        }

        @Override
        public void handleMessage(Message message) {
            // what 1 is the finish message and what 2 is a progress message whose first element
            // picks the step. Progress for a cancelled request, an empty array or a request with
            // no callback is ignored.
            TaskResult result = (TaskResult) message.obj;
            switch (message.what) {
                case 1:
                    BackgroundTask backgroundTask = result.task;
                    Object resultValue = result.data[0];
                    backgroundTask.cancelled.get();
                    return;
                case 2:
                    Object[] progress = result.data;
                    DownloadRequest downloadRequest = (DownloadRequest) result.task;
                    if (downloadRequest.state != DownloadRequest.State.CANCELLED && progress != null && progress.length != 0 && downloadRequest.callback != null) {
                        switch (((Integer) progress[0]).intValue()) {
                            case 1: {
                                downloadRequest.state = DownloadRequest.State.STARTED;
                                return;
                            }
                            case 2: {
                                // A loading step needs exactly three elements and only changes the
                                // state here.
                                if (progress.length == 3) {
                                    downloadRequest.state = DownloadRequest.State.LOADING;
                                    Long.parseLong(String.valueOf(progress[1]));
                                    Long.parseLong(String.valueOf(progress[2]));
                                    return;
                                }
                                return;
                            }
                            case 3: {
                                // A failure step must be exactly (3, code, message), and the
                                // callback must be a ReportAdapter.
                                if (progress.length == 3) {
                                    downloadRequest.state = DownloadRequest.State.FAILURE;
                                    ApiListener listener = downloadRequest.callback;
                                    int code = ((Integer) progress[1]).intValue();
                                    String errorMessage = (String) progress[2];
                                    RequestClient client = ((ReportAdapter) listener).client;
                                    String text = "" + errorMessage;
                                    ErrorCallback errorCallback = client.callback;
                                    if (errorCallback != null) {
                                        // 302002 is always passed as the second argument, whatever
                                        // the code is. The callback is then cleared, so later
                                        // failures on the same client do not reach it.
                                        errorCallback.onError(code, 302002, text);
                                        client.callback = null;
                                    }
                                    return;
                                }
                                return;
                            }
                            case 4: {
                                if (progress.length == 2) {
                                    downloadRequest.state = DownloadRequest.State.SUCCESS;
                                    ApiListener listener = downloadRequest.callback;
                                    StatusValue statusValue = (StatusValue) progress[1];
                                    String requestKey = downloadRequest.requestInfo.key;
                                    ReportAdapter adapter = (ReportAdapter) listener;
                                    // A null StatusValue gives an empty body, which JSONObject
                                    // rejects, so it takes the parse-error path. For missing keys,
                                    // optInt gives 0 and optString gives "".
                                    String body = statusValue == null ? "" : (String) statusValue.value;
                                    int code = 1;
                                    String msg;
                                    int status;
                                    String data;
                                    String extra;
                                    try {
                                        JSONObject object = new JSONObject(body);
                                        code = object.optInt(decode(0, 4, 25107));
                                        msg = object.optString(decode(4, 7, 26013));
                                        status = object.optInt(decode(7, 13, 27422));
                                        data = object.optString(decode(13, 16, 30795));
                                        extra = object.optString(decode(16, 19, 28045));
                                    } catch (Throwable e) {
                                        // If the constructor throws, code keeps its initial 1 and
                                        // is reported with status 302003 and null data. Any
                                        // failure while storing lastError is ignored so the report
                                        // still goes out.
                                        String error = e.toString();
                                        try {
                                            ConfigManager.appendToList(error);
                                        } catch (Throwable ignored) {
                                        }
                                        RequestClient client = adapter.client;
                                        String extraInfo = ConfigManager.getConfig().extra;
                                        client.notifySuccess(code, decode(34, 43, 25384), 302003, null, extraInfo);
                                        Logger.logError(RequestClient.TAG, decode(43, 52, 19910) + e.toString(),
                                                Boolean.valueOf(RequestClient.DEBUG));
                                        return;
                                    }
                                    // A reply whose message, data and extra are all empty counts
                                    // as an error and is reported as code 1 with status 302003.
                                    if (Logger.isBlank(msg) && Logger.isBlank(extra) && Logger.isBlank(data)) {
                                        RequestClient client = adapter.client;
                                        String extraInfo = ConfigManager.getConfig().extra;
                                        client.notifySuccess(1, decode(19, 28, 25322), 302003, null, extraInfo);
                                        String tag = RequestClient.TAG;
                                        Boolean debug = RequestClient.DEBUG;
                                        Logger.logError(tag, decode(28, 34, 29751), debug);
                                        return;
                                    }
                                    // Otherwise the parsed fields go to the client unchanged.
                                    adapter.client.notifySuccess(code, msg, status, data, extra);
                                    return;
                                }
                                return;
                            }
                            default:
                                return;
                        }
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public final Result finish(Result result) {
        // Posts message 1 with the result, then returns that result so the worker can return it as
        // the future's value.
        handler.obtainMessage(1, new TaskResult(this, result)).sendToTarget();
        return result;
    }

    public final void publishProgress(Progress... progressArr) {
        // Progress is dropped once cancelled is set, but finish still posts its message.
        if (!this.cancelled.get()) {
            handler.obtainMessage(2, new TaskResult(this, progressArr)).sendToTarget();
        }
    }

    static {
        // One shared pool with five core threads, built when the class loads.
        executor = new ThreadPool(5);
    }
}
