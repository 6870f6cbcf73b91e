/*
 * The background task of one com.sdk request: it opens the connection, reads the answer through
 * ResponseReader and posts its state changes (started, loading, failure, success) to the callback.
 */
package com.sdk.network;

import com.sdk.callback.ApiListener;
import com.sdk.net.ProgressListener;
import com.sdk.net.ResponseReader;
import com.sdk.task.BackgroundTask;

import java.net.HttpURLConnection;

public class DownloadRequest<T> extends BackgroundTask<Object, Object, Object> implements ProgressListener {
    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /** What the task is about; key names the request in the cache. */
    public static class RequestInfo {
        public String key = "";
    }

    public volatile State state = State.WAITING;
    public final ApiListener<T> callback;
    public final RequestInfo requestInfo = new RequestInfo();
    public boolean started;
    public String requestUrl;
    public String savePath;
    public boolean saveToFile;
    public boolean resumeFlag;
    public boolean renameFlag;
    public boolean extraFlag;
    public long startTime;

    @SuppressWarnings("unchecked")
    public DownloadRequest(ConnectionOpener opener) {
        this.callback = (ApiListener<T>) opener.params().callback;
        this.requestInfo.key = opener.params().baseUrl;
    }

    /** The answer used when no connection could be opened. */
    public String defaultResponse() {
        return "";
    }

    /** Reads the body: code 0 with the text on HTTP 200, the HTTP code with the text otherwise. */
    public StatusValue<String> readResponse(ConnectionOpener opener, HttpURLConnection connection) throws Exception {
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            return new StatusValue<String>(status, connection.getResponseMessage(), false);
        }
        String body = new ResponseReader().readBody(connection, this, "UTF-8");
        return new StatusValue<String>(0, body, true);
    }

    @Override
    public boolean updateProgress(long total, long current, boolean done) {
        if (state == State.CANCELLED) {
            return false;
        }
        if (!done) {
            publishProgress(2, total, current);
        }
        return true;
    }

    public void cancel() {
        state = State.CANCELLED;
        cancelled.set(true);
        future.cancel(true);
    }
}
