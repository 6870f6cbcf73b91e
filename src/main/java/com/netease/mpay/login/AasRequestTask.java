/*
 * Asks the account server, for the logged-in account, to open an address the anti-addiction
 * module names (its redirect URL): ParamsRequest with the device id, the session's user id and
 * access token, and the URL. The reply's one string reaches the callback as a SimpleResponse.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ParamsRequest;
import com.netease.mpay.server.response.SimpleResponse;

public class AasRequestTask extends AuthorizedRequestTask {
    // The address the anti-addiction module asked for; may be null.
    private final String url;

    public AasRequestTask(Activity activity, String gameId, String channelId, String url, ApiCallback<SimpleResponse> callback) {
        super(activity, gameId, channelId, callback);
        this.url = url;
    }

    /**
     * The anti-addiction module waits on its own callback, not on a screen, so the task runs
     * without the progress dialog.
     */
    public AasRequestTask prepare() {
        disableProgress();
        return this;
    }

    @Override
    protected Object requestWithSession(BaseRequestTask.TaskContext context) throws ServerException {
        return new ServerRequester(activity, gameId, channelId).request(
                new ParamsRequest(context.getDevice().appId, session.uid, session.accessToken, url));
    }
}
