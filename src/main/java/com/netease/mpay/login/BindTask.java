/*
 * Sends a credential request for the current device, using a stored key and an access token given
 * by the caller, and maps the outcome to one of three listener methods. The base class runs the
 * request with a progress indicator, calls doRequest on the worker side and then calls onResult.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.CredentialRequest;
import com.netease.mpay.server.response.SimpleResponse;

public class BindTask extends BaseRequestTask {

    private Callback listener;
    private String accessToken;

    public interface Callback {
        public void onSuccess();

        public void onFailure(String message);

        void onFailureWithDetail(String message, ServerException.DetailException error);
    }

    /**
     * How a rebind of the paying account ends: with the token it now pays with, or cancelled.
     */
    public interface BindListener {
        void onCancel();

        void onSuccess(String url);
    }

    /**
     * Binds the paying account's token again for the pay flow; any failure counts as cancelled.
     * The record's title and content name the account the token belongs to.
     */
    public static void start(Activity activity, String gameId, String userId, String title, String content,
                             final String token, final BindListener listener) {
        new BindTask(activity, gameId, userId, token, new Callback() {
            @Override
            public void onSuccess() {
                listener.onSuccess(token);
            }

            @Override
            public void onFailure(String message) {
                listener.onCancel();
            }

            @Override
            public void onFailureWithDetail(String message, ServerException.DetailException error) {
                listener.onCancel();
            }
        }).execute();
    }

    /**
     * The base gets a null ApiCallback, so results reach the caller only through the listener.
     * onResult calls the listener without a null check, so a callback is required.
     */
    public BindTask(Activity activity, String gameId, String channelId, String accessToken, Callback callback) {
        super(activity, gameId, channelId, null);
        super.enableProgress();
        this.accessToken = accessToken;
        this.listener = callback;
    }

    protected SimpleResponse requestResponse(BaseRequestTask<SimpleResponse>.TaskContext context) throws ServerException {
        // The device's id is sent as the key together with the context's app id and the access
        // token.
        String key = context.task.getDeviceInfo().getDeviceId(this.activity);
        return (SimpleResponse) new ServerRequester(this.activity, this.gameId, this.channelId).request(new CredentialRequest(context.getDevice().appId, this.accessToken, key));
    }

    @Override
    protected void onTaskFinished(TaskResult.Value outcome, ApiCallback apiCallback) {
        super.onTaskFinished(outcome, apiCallback);
        if (outcome.success) {
            this.listener.onSuccess();
        } else if (ServerConfig.isLocalErrorCode(outcome.code) || !(outcome.error instanceof ServerException.DetailException)) {
            this.listener.onFailure(outcome.message);
        } else {
            this.listener.onFailureWithDetail(outcome.message, (ServerException.DetailException) outcome.error);
        }
    }

    @Override
    protected Object runInBackground(BaseRequestTask.TaskContext context) throws ServerException {
        return requestResponse(context);
    }
}
